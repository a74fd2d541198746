/*
 * Maps parsed JSON beans into entity objects: YouTube items become YouTubeVideoEntity and GIF list
 * items become GifsEntity, each tagged with the caller's category. The list methods build one
 * entity per input item, in input order.
 */
package app.util;

import com.tools.dminibrowser.model.GifsBean;
import com.tools.dminibrowser.model.GifsEntity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class EntityConverter {
    /**
     * 将解析得到的数据存入实体类YouTubeVideoEntity
     */
    public static YouTubeVideoEntity toYouTubeEntity(YouTubeVedioBean.ItemsBean itemsBean, boolean isFunny, String category){
        // The id is the int hash of the video id widened to long, so the same video id always gets
        // the same id; the publish date is kept both as the raw string and as DateParser
        // milliseconds, which are -1 when it cannot be parsed. Thumbnail url, width and height
        // follow in default, medium, high order.
        return new YouTubeVideoEntity(Long.valueOf(itemsBean.getId().getVideoId().hashCode()),
                itemsBean.getId().getKind(),
                itemsBean.getId().getVideoId(),itemsBean.getSnippet().getPublishedAt(),
                itemsBean.getSnippet().getTitle(), itemsBean.getSnippet().getDescription(),
                DateParser.parseDateToMillis(itemsBean.getSnippet().getPublishedAt()),
                itemsBean.getSnippet().getThumbnails().getDefaultX().getUrl(),
                itemsBean.getSnippet().getThumbnails().getDefaultX().getWidth(), itemsBean.getSnippet().getThumbnails().getDefaultX().getHeight(),
                itemsBean.getSnippet().getThumbnails().getMedium().getUrl(), itemsBean.getSnippet().getThumbnails().getMedium().getWidth(), itemsBean.getSnippet().getThumbnails().getMedium().getHeight(),
                itemsBean.getSnippet().getThumbnails().getHigh().getUrl(), itemsBean.getSnippet().getThumbnails().getHigh().getWidth(), itemsBean.getSnippet().getThumbnails().getHigh().getHeight()
         , isFunny, category);
    }

    public static List<YouTubeVideoEntity> toYouTubeEntities(List<YouTubeVedioBean.ItemsBean> itemsBeanList,boolean isFunny, String category){
        // Presized to the input; itemsBeanList must be non-null.
        List<YouTubeVideoEntity> list = new ArrayList<>(itemsBeanList.size());
        for(YouTubeVedioBean.ItemsBean itemsBean: itemsBeanList){
            list.add(toYouTubeEntity(itemsBean, isFunny, category));
        }
        return list;
    }

    public static List<YouTubeVideoEntity> toYouTubeEntities(YouTubeVedioBean bean,boolean isFunny, String category){
        return toYouTubeEntities(bean.getItems(), isFunny, category);
    }

    /**
     * 将解析得到的GIF数据存入实体类GifsEntity
     */
    public static GifsEntity toGifEntity(int category, GifsBean.ListBean listBean){
        // Fields are passed in the entity constructor's order, with category last.
        return  new GifsEntity(Long.valueOf(listBean.getGif_id()), listBean.getSource(),
                listBean.getUpdate_time(), listBean.getWidth(),
                listBean.getHeight(), listBean.getUrl(), category);
    }
    public static List<GifsEntity> toGifEntities(int category, GifsBean gifsBean){
        // Returns null, not an empty list, when the bean or its list is missing, so callers must
        // check for null.
        if (gifsBean == null || gifsBean.getList() == null){
            return null;
        }
        List<GifsEntity> list = new ArrayList<>(gifsBean.getList().size());
        for (GifsBean.ListBean listBean: gifsBean.getList()){
            list.add(toGifEntity(category, listBean));
        }
        return list;
    }
}
