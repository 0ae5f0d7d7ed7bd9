/*
 * Drives the signature dialog that the page's goSign bridge call opens, under Robolectric.
 * Pressing confirm on an empty pad must send the prompt back to the page. A drawn stroke must come
 * back as a Base64 PNG the size of the pad. Pixels can't be read here, so the pad is redrawn onto
 * a Canvas that records its drawLine calls, and those segments are compared instead.
 */
package com.fentalio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.fentalio.dqt.R;
import com.fentalio.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class DialogSignatureTest extends Host {

    @Test
    public void signatureIsAPngOfTheStrokeAndAnEmptyPadFails() throws Exception {
        launch();
        call("androidInterface.goSign", "请顾客签名");
        assertTrue(events().contains("dialog: DialogSignature 请顾客签名 清除 取消 确定 "));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(R.id.handWriteView);
        View confirm = dialog.findViewById(R.id.btnConfirm);
        confirm.performClick();
        assertEquals(List.of("page: customerSignature(\"android\",\"\" ,\"请先签名\")"), events());

        int[] xs = {20, 120, 220};
        for (int i = 0; i < 3; i++) {
            // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. So for i = 0, 1, 2
            // the finger touches down at x 20, moves to 120 and lifts at 220, all at y 40 and 50
            // ms apart.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, i == 0 ? 0 : i == 2 ? 1 : 2, xs[i], 40, 0));
        }
        confirm.performClick();
        idle();
        List<String> events = events();
        String script = events.get(0);
        assertTrue(script, script.startsWith("page: customerSignature(\"android\", \"") && script.endsWith("\")"));
        // Splitting on quotes gives the prefix, android, the comma between the arguments, the data
        // and the closing parenthesis, so index 3 is the Base64 text.
        byte[] png = Base64.decode(script.split("\"")[3], 0);
        Bitmap sign = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(pad.getWidth(), sign.getWidth());
        assertEquals(pad.getHeight(), sign.getHeight());
        // the pad's drawing is what the PNG holds; pixels themselves need native graphics, which Linux Arm lacks
        StringBuilder lines = new StringBuilder();
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.append((int) x0).append(',').append((int) y0).append('-').append((int) x1).append(',').append((int) y1).append(' ');
            }
        });
        // The down event alone gives a zero-length segment at 20,40; after that each point joins
        // the one before it: 20 to 120, then 120 to 220.
        assertEquals("20,40-20,40 20,40-120,40 120,40-220,40 ", lines.toString());
        assertEquals(1, events.size());
        assertFalse(dialog.isShowing());
    }
}
