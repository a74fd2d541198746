package com.tools.dminibrowser.model;

/**
 * Request body of POST /get_gifs. gif_id is the bound the page starts from (0 for the first
 * page); load_more is true when loading older gifs and null otherwise, so Gson leaves it out.
 */
public class GetGifsParam {
    private String token;
    private int cat_id;
    private Long gif_id;
    private Boolean load_more;

    public GetGifsParam(String token, int cat_id, Long gif_id, Boolean load_more) {
        this.token = token;
        this.cat_id = cat_id;
        this.gif_id = gif_id;
        this.load_more = load_more;
    }
}
