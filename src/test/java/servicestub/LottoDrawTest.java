/*
 * Runs LottoActivity under Robolectric against the stub server that the ServiceStubSupport rule
 * points the app at, passing a ticket URL as the "result" extra. One test checks the rows shown
 * for a draw the server has, where matched and unmatched balls differ in colour. The other checks
 * that an unknown draw finishes the activity with a "failure" toast.
 */
package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tools.dminibrowser.R;

import raldalix.ui.activity.LottoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LottoDrawTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    private static LottoActivity open(String ticket) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LottoActivity.class).putExtra("result", ticket);
        // setup() takes the activity through create, start and resume, so its request is already
        // under way when the test starts waiting.
        return Robolectric.buildActivity(LottoActivity.class, intent).setup().get();
    }

    private static int ball(View row, int id) {
        // A ball's colour is the fill of its GradientDrawable background, read as an ARGB int; any
        // other background type would throw ClassCastException here.
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aTicketIsCheckedAgainstItsOwnDraw() throws Exception {
        // Draw 913 (6 14 16 21 27 37): game A is the draw itself, game B matches only its 6.
        LottoActivity activity = open("http://qr.645lotto.net/?v=0913q061416212737q010203040506n0000000001");
        final RecyclerView numbers = activity.findViewById(R.id.rv_numbers_history);

        // waitFor gives false after about 10 s of an empty list, so a server that never answers
        // fails this assert instead of hanging the test.
        assertTrue(ServiceStubSupport.waitFor(() -> numbers.getAdapter().getItemCount() > 0));
        assertEquals(4, numbers.getAdapter().getItemCount());
        View gameB = numbers.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(0xffdddddd, ball(gameB, R.id.num_one));
        // Per the comment above, the sixth ball is game B's only match and gets a different fill,
        // while the unmatched first ball keeps 0xffdddddd.
        assertEquals(0xfffbc400, ball(gameB, R.id.num_six));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDrawTheServerDoesNotHaveEndsInTheFailureToast() throws Exception {
        final LottoActivity activity = open("http://qr.645lotto.net/?v=0999q010203040506");

        // This passes once the activity calls finish(), which is how the failure path ends.
        assertTrue(ServiceStubSupport.waitFor(activity::isFinishing));
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
    }
}
