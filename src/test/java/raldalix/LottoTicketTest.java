/*
 * Checks that LottoActivity, given a scanned lottery ticket URL, fetches the draw from a local
 * service stub and lists the ticket's games with matching numbers coloured alike. The test starts
 * the stub on a free port, points services.base at it, and opens the activity with the scan
 * extras. It waits until rows arrive or the screen finishes, then lays out the list so its view
 * holders exist and reads numbers and ball colours from the game rows. stopServer clears the
 * property and stops the server afterwards.
 */
package raldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import raldalix.ui.activity.LottoActivity;
import servicestub.ServiceStubServer;

@RunWith(RobolectricTestRunner.class)
public class LottoTicketTest {

    /**
     * Assigned inside the test, so stopServer relies on the test having started it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("services.base");
        server.stop(0);
    }

    @Test
    public void scannedTicketListsItsGamesAgainstTheDrawFromTheService() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        server = ServiceStubServer.start(0);
        System.setProperty("services.base", "http://127.0.0.1:" + server.getAddress().getPort());
        // Draw 913, two games: the first is the draw itself, the second shares only the 6.
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), LottoActivity.class)
                .putExtra("result", "http://qr.645lotto.net/?v=0913q061416212737m010203040506n0000000001")
                .putExtra("type", "URI").putExtra("format", "QR_CODE").putExtra("date", "2026-12-16");
        LottoActivity lotto = Robolectric.buildActivity(LottoActivity.class, scan).setup().get();

        final RecyclerView list = lotto.findViewById(R.id.rv_numbers_history);
        // The wait also ends if the screen finishes, so a failed fetch shows up at the isFinishing
        // assertion below.
        ScanTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0 || lotto.isFinishing());
        // A RecyclerView binds no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertFalse(lotto.isFinishing());
        // Four rows, of which positions 1 and 2 hold the two games.
        assertEquals(4, list.getAdapter().getItemCount());
        View firstGame = list.findViewHolderForAdapterPosition(1).itemView;
        TextView firstGameOne = firstGame.findViewById(R.id.num_one);
        TextView secondGameOne = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.num_one);
        TextView secondGameSix = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.num_six);
        assertEquals("A", ((TextView) firstGame.findViewById(R.id.num)).getText());
        assertEquals("6", firstGameOne.getText().toString());
        // The shared 6 is the first number of one game and the last of the other, so the colour
        // comparison below checks the same value in different slots.
        assertEquals("1", secondGameOne.getText().toString());
        assertEquals("6", secondGameSix.getText().toString());
        // A matched 6 looks the same in both games; the unmatched 1 is greyed.
        assertEquals(ball(firstGameOne), ball(secondGameSix));
        assertNotEquals(ball(secondGameOne), ball(secondGameSix));
    }

    /**
     * Reads the solid colour of the number's GradientDrawable background, which is how the ball's
     * matched or unmatched state is shown.
     */
    private static int ball(TextView number) {
        return ((GradientDrawable) number.getBackground()).getColor().getDefaultColor();
    }
}
