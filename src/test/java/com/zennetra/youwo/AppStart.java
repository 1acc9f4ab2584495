package com.zennetra.youwo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolCreateOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the replacement server, then the app from MyApplication and its launcher activity under
 * Robolectric (the host). A user posts an "I can" offer and an "I want" order through the app's own calls; the
 * first screen is printed and saved as target/start-screen.png. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		signIn("13800000001", "小明");
		Answer can = new Answer();
		ProtocolCreateCan.Send(1, "跑腿", "帮取快递", "南门快递点代取，送到宿舍", 500, 1, "次", 0, 0, "", "深圳大学", can);
		Answer order = new Answer();
		ProtocolCreateOrder.Send(10, 2, "求借一本高数课本，明天还", 0, 0, 0, "", "深圳大学", 0, order);
		can.await();
		order.await();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View root = main.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		waitFor(() -> {
			shown.setLength(0);
			collectText(root, shown);
			return shown.indexOf("帮取快递") >= 0;
		});
		System.out.println("== First screen shows:\n" + shown);

		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + png.getAbsolutePath());
	}

	private static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
