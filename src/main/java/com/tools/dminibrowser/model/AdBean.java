package com.tools.dminibrowser.model;

/**
 * Placeholder row where a list shows a native ad.
 */
public class AdBean implements INewsBean {
}
