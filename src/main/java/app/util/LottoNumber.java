/*
 * Holds one six-number game and, for each position, whether that number appears anywhere among the
 * drawn numbers; the getters read positions 0 to 5. Both arrays are filled only in the
 * constructor.
 */
package app.util;

/**
 * One game (six numbers) of a lotto ticket and which of them the draw matched. The no-argument
 * row is an empty placeholder.
 */
public class LottoNumber {

    /**
     * All zero for the placeholder row.
     */
    private final int[] numbers = new int[6];
    private final boolean[] matched = new boolean[6];

    public LottoNumber() {
    }

    public LottoNumber(int[] numbers, int[] drawn) {
        // Reads exactly the first six entries of numbers, copying the values so later changes to
        // the caller's array don't affect this row.
        for (int i = 0; i < 6; i++) {
            this.numbers[i] = numbers[i];
            // Order does not matter: numbers {3, ...} with drawn {9, 3, ...} marks position 0. A
            // number drawn twice still only sets true.
            for (int number : drawn) {
                if (number == numbers[i]) {
                    matched[i] = true;
                }
            }
        }
    }

    public int getNumOne() {
        return numbers[0];
    }

    public int getNumTwo() {
        return numbers[1];
    }

    public int getNumThree() {
        return numbers[2];
    }

    public int getNumFour() {
        return numbers[3];
    }

    public int getNumFive() {
        return numbers[4];
    }

    public int getNumSix() {
        return numbers[5];
    }

    public boolean isNumOneMatched() {
        return matched[0];
    }

    public boolean isNumTwoMatched() {
        return matched[1];
    }

    public boolean isNumThreeMatched() {
        return matched[2];
    }

    public boolean isNumFourMatched() {
        return matched[3];
    }

    public boolean isNumFiveMatched() {
        return matched[4];
    }

    public boolean isNumSixMatched() {
        return matched[5];
    }
}
