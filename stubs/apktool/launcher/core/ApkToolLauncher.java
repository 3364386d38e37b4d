// Stand-in for the APK tool launcher SDK (outside code run at launch). It starts nothing.
package apktool.launcher.core;

import android.app.Activity;

public class ApkToolLauncher {
	public static void starAPKTool(Activity activity) {
	}
}
