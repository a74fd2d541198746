/*
 * Pairs two GifsEntity items as one INewsBean so that a list can treat them as a single row; the
 * setters accept any value, including null.
 */
package com.tools.dminibrowser.model;

/**
 * Two gifs shown side by side in one row.
 */
public class DoubleGifsEntity implements INewsBean {
    private GifsEntity oneGifsEntity;
    private GifsEntity secondGifsEntity;

    public GifsEntity getOneGifsEntity() {
        return oneGifsEntity;
    }

    public void setOneGifsEntity(GifsEntity oneGifsEntity) {
        this.oneGifsEntity = oneGifsEntity;
    }

    public GifsEntity getSecondGifsEntity() {
        return secondGifsEntity;
    }

    public void setSecondGifsEntity(GifsEntity secondGifsEntity) {
        this.secondGifsEntity = secondGifsEntity;
    }
}
