/*
 * Builds a shareable PNG from a Google Maps snapshot and offers it through the system share
 * chooser. When the snapshot arrives, the map image is drawn beneath the fragment's root layout,
 * captured from its drawing cache, and the composite is framed in a dark border with the title
 * logo underneath. The image is written to share.png in the app's temp directory and shared
 * through a FileProvider URI, and any exception is reported to Crashlytics and shown as a toast.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ErrorLogger;
import com.galvivo.backup.AppStorage;
import com.galvivo.phonetime.R;

import java.io.File;
import java.io.FileOutputStream;

class MapShareImageCallback implements GoogleMap.SnapshotReadyCallback {
    final MapFragment2 owner;

    MapShareImageCallback(MapFragment2 mapFragment2) {
        this.owner = mapFragment2;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        try {
            MapFragment2 mapFragment2 = this.owner;
            // Destroying the cache before enabling it makes getDrawingCache capture the layout
            // afresh rather than return an earlier capture.
            mapFragment2.rootLayout.destroyDrawingCache();
            MapFragment2 mapFragment22 = this.owner;
            mapFragment22.rootLayout.setDrawingCacheEnabled(true);
            MapFragment2 mapFragment23 = this.owner;
            Bitmap layoutBitmap = mapFragment23.rootLayout.getDrawingCache();
            int i = layoutBitmap.getWidth();
            int j = layoutBitmap.getHeight();
            MapFragment2 mapFragment24 = this.owner;
            // The map is drawn shifted down by the previous-date button's height so it starts
            // below that bar, and the layout is then drawn over it at the origin.
            int df = mapFragment24.previousDateButton.getHeight();
            Bitmap b = Bitmap.createBitmap(i, j, layoutBitmap.getConfig());
            Paint paint = new Paint();
            // A white fill (-1) sits under both images wherever neither covers the canvas.
            paint.setColor(-1);
            paint.setStyle(Paint.Style.FILL);
            Canvas c = new Canvas(b);
            c.drawPaint(paint);
            c.drawBitmap(bitmap, 0, (float) df, null);
            c.drawBitmap(layoutBitmap, 0, 0, null);
            Bitmap result;
            // The border is 5% of the capture width: a 1080 px wide capture gives 54 px.
            int borderSize = (int) (((double) i) * 0.05);
            MapFragment2 mapFragment25 = this.owner;
            Drawable drawable = ContextCompat.getDrawable(mapFragment25.context, R.drawable.galvivo_title);
            int intrinsicHeight = drawable.getMinimumHeight();
            int intrinsicWidth = drawable.getMinimumWidth();
            // i plus twice the border minus twice the border is just i, so the limit is the
            // smaller of the logo's own width and the capture width.
            int logoMaxWidth = Math.min(intrinsicWidth, i + (borderSize * 2) - (2 * borderSize));
            // The scale sizes the logo to 70% of that limit: logo width 500 and capture 1080 give
            // limit 500, sx 0.7 and a 350 px wide logo.
            double sx = (((double) logoMaxWidth) * 0.7) * 1 / intrinsicWidth;
            int scaledWidth = (int) (((double) intrinsicWidth) * sx);
            int scaledHeight = (int) (((double) intrinsicHeight) * sx);

            // Framed snapshot with the logo centred underneath
            int marginLogo = (int) (((double) scaledHeight) * 0.1);
            // Width adds a border on each side; height adds the top border, the logo and a margin
            // above and below it, e.g. a 100 px logo adds 100 plus 2 times 10.
            result = Bitmap.createBitmap(i + (borderSize * 2), j + borderSize + scaledHeight + (marginLogo * 2), layoutBitmap.getConfig());

            Paint p = new Paint();
            MapFragment2 mapFragment26 = this.owner;
            p.setColor(ContextCompat.getColor(mapFragment26.context, R.color.galvivo_purple_dark));
            p.setStyle(Paint.Style.FILL);
            c = new Canvas(result);
            c.drawPaint(p);
            c.drawBitmap(b, borderSize, borderSize, null);
            // The logo is centred across the capture's width, offset by the left border, and
            // placed one margin below the capture.
            drawable.setBounds(new Rect(((i - scaledWidth) / 2) + borderSize, borderSize + j + marginLogo, ((i + scaledWidth) / 2) + borderSize, borderSize + j + marginLogo + scaledHeight));
            drawable.draw(c);

            File file = new File(AppStorage.getTempDir() + "/share.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 10 has no effect on the output.
            result.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
            fileOutputStream.close();

            ErrorLogger logger = MapFragment2.LOG;
            file.getAbsolutePath();
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/png");
            MapFragment2 mapFragment28 = this.owner;
            MapFragment2 mapFragment29 = this.owner;
            // The authority is the package name plus .provider, which must match a declared
            // FileProvider covering the temp directory; otherwise getUriForFile throws and the
            // catch shows the toast.
            shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(mapFragment28.context, mapFragment29.context.getApplicationContext().getPackageName() + ".provider", file));
            this.owner.startActivity(Intent.createChooser(shareIntent, "Share map using"));
            logger = MapFragment2.LOG;
        } catch (Exception e) {
            ErrorLogger logger = MapFragment2.LOG;
            String str = "Error building image " + e;
            FirebaseCrashlytics.getInstance().recordException(e);
            MapFragment2 mapFragment210 = this.owner;
            Toast.makeText(mapFragment210.context, "Something went wrong :(", Toast.LENGTH_LONG).show();
        }
    }
}
