/*
 * Orders GifsEntity objects by id, largest first. It never reports two entities as equal: equal
 * ids return 1, the same as a smaller first id.
 */
package app.util;

import com.tools.dminibrowser.model.GifsEntity;

import java.util.Comparator;

public class GifIdComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        GifsEntity entity1 = (GifsEntity) object1;
        GifsEntity entity2 = (GifsEntity) object2;
        return compareById(entity1, entity2);
    }

    public int compareById(GifsEntity entity1, GifsEntity entity2)
    {
        long gifId1 = entity1.getId();
        long gifId2 = entity2.getId();
        if(gifId1 > gifId2) {
            return -1;
        } else {
            return 1;
        }
    }
}
