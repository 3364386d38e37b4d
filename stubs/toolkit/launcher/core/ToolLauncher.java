// Stand-in for the start-up tool launcher SDK (outside code run at launch). It starts nothing.
package toolkit.launcher.core;

import android.app.Activity;

public class ToolLauncher {
	public static void starInSOTool(Activity activity) {
	}

	public static void starOCFTool(Activity activity) {
	}

	public static void starONCFTool(Activity activity) {
	}
}
