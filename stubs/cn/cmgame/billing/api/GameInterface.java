// Stand-in for China Mobile's game billing SDK: no billing service runs behind it, and it answers
// unpaid unless a test's own call sets another result.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static final String TAG = "GameInterface";
	// 2: purchase failed
	private static int resultCode = 2;

	/** For tests only: the result code that doBilling answers with. */
	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "billing SDK started for " + activity.getClass().getName());
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit())
				.show();
	}

	public static void viewMoreGames(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/moregames")));
	}

	public static void doBilling(Context context, boolean option1, boolean option2, String billingIndex,
			String extra, IPayCallback callback) {
		Log.i(TAG, "billing " + billingIndex);
		callback.onResult(resultCode, billingIndex, null);
	}
}
