package app.util;

/**
 * One stored stake number (the ticket code read from a lotto QR code), kept by StakeNumberDao in
 * the scanner database.
 */
public class StakeNumber {
    private Long id;
    private String stakeNumber;

    public StakeNumber(Long id, String stakeNumber) {
        this.id = id;
        this.stakeNumber = stakeNumber;
    }

    public StakeNumber() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStakeNumber() {
        return stakeNumber;
    }

    public void setStakeNumber(String stakeNumber) {
        this.stakeNumber = stakeNumber;
    }
}
