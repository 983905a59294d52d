// Stand-in for DanmakuFlameMaster's DanmakuView (not served; a comment-overlay renderer is not rebuilt):
// the app only binds it as a View and hands it to its DanmakuHelper.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuView extends View {
    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
