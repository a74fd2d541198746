package com.tools.dminibrowser.model;

/**
 * Marker for the rows of the news lists: videos, gif pairs and ad slots.
 */
public interface INewsBean {
}
