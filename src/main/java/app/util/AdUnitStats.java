package app.util;

/**
 * Request, fill, impression, click and revenue totals of one ad unit, with the eCPM and
 * click-through rate (percent) worked out from them. The base* fields keep the daily figures
 * when country figures replace the others.
 */
public class AdUnitStats {
    public String adNetwork;
    public String adUnitId;

    public long adRequest;
    public long adFilled;
    public long adImpression;
    public long adClicked;
    public double adRevenue;
    public double ecpm;
    public double ctr;

    public long baseRequest;
    public long baseFilled;
    public long baseImpression;
    public long baseClicked;
    public double baseRevenue;
    public double baseEcpm;
    public double baseCtr;
}
