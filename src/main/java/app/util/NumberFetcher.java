package app.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks a scanned lotto ticket against its draw. The ticket's code (after "?v=") starts with the
 * four-digit draw number, followed by up to five games, each a letter and six two-digit numbers.
 * The draw's winning numbers are fetched from the lotto host as
 * LOTTO_URL?drwNo=N, answered with {"drwNo":N,"numbers":[six numbers],"bonus":n}.
 */
public class NumberFetcher {

    /** The lotto results' host; the only place its address is kept. */
    public static final String LOTTO_URL = "http://qr.645lotto.net/";

    private static final String CODE_PARAM = "?v=";

    private static NumberFetcher instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NumberCallback {
        void onNumbersLoaded(ArrayList<LottoNumber> numbers);

        void onNumbersLoadFailed();

        void onResultShown(int shownNumberCount);
    }

    public static synchronized NumberFetcher getInstance() {
        if (instance == null) {
            instance = new NumberFetcher();
        }
        return instance;
    }

    /**
     * Checks the ticket in a scanned URL.
     */
    public void getNumberByString(String scannedUrl, NumberCallback callback) {
        String code = codeOf(scannedUrl);
        if (code == null || code.length() < 4) {
            fail(callback);
            return;
        }
        try {
            fetchDraw(Integer.parseInt(code.substring(0, 4)), parseGames(code), callback);
        } catch (NumberFormatException e) {
            fail(callback);
        }
    }

    /**
     * Checks a ticket from scan history: item is the md5 of its code, which the history entry
     * keeps as its title, and stage its draw number.
     */
    public void getNumberByStage(String item, int stage, NumberCallback callback) {
        String code = null;
        List<SelectableScanEntry> entries = ScanRepository.getInstance().getAllRecordings();
        if (entries != null) {
            for (SelectableScanEntry entry : entries) {
                if (item.equals(entry.getTitle())) {
                    code = codeOf(entry.getUrl());
                }
            }
        }
        if (code == null) {
            fail(callback);
            return;
        }
        fetchDraw(stage, parseGames(code), callback);
    }

    private static String codeOf(String scannedUrl) {
        if (scannedUrl == null) {
            return null;
        }
        int start = scannedUrl.indexOf(CODE_PARAM);
        return start < 0 ? null : scannedUrl.substring(start + CODE_PARAM.length());
    }

    // The games after the draw number: a letter (not the serial's 'n') and twelve digits each.
    private static List<int[]> parseGames(String code) {
        List<int[]> games = new ArrayList<>();
        int i = 4;
        while (games.size() < 5 && i + 13 <= code.length()) {
            char mark = code.charAt(i);
            if (!Character.isLetter(mark) || mark == 'n') {
                break;
            }
            int[] numbers = new int[6];
            try {
                for (int j = 0; j < 6; j++) {
                    numbers[j] = Integer.parseInt(code.substring(i + 1 + j * 2, i + 3 + j * 2));
                }
            } catch (NumberFormatException e) {
                break;
            }
            games.add(numbers);
            i += 13;
        }
        return games;
    }

    private void fetchDraw(int stage, final List<int[]> games, final NumberCallback callback) {
        if (games.isEmpty()) {
            fail(callback);
            return;
        }
        Request request = new Request.Builder().url(ServiceBase.of(LOTTO_URL + "?drwNo=" + stage)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback);
                        return;
                    }
                    JSONArray drawn = new JSONObject(response.body().string()).getJSONArray("numbers");
                    int[] winning = new int[drawn.length()];
                    for (int i = 0; i < winning.length; i++) {
                        winning[i] = drawn.getInt(i);
                    }
                    final ArrayList<LottoNumber> numbers = new ArrayList<>();
                    for (int[] game : games) {
                        numbers.add(new LottoNumber(game, winning));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNumbersLoaded(numbers);
                            callback.onResultShown(numbers.size());
                        }
                    });
                } catch (JSONException | IOException e) {
                    fail(callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final NumberCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNumbersLoadFailed();
            }
        });
    }
}
