// Stand-in for QBadgeView's q.rorbin.badgeview.QBadgeView (the library is not served here).
// A small real badge: a TextView showing the number ("99+" above 99, a dot for a negative number,
// hidden for 0). bindTarget wraps the target in a FrameLayout in the target's place, as the
// library does, and puts the badge at the container's top end.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private int badgeNumber;
    private float offsetX = 1, offsetY = 1;
    private boolean offsetDp = true;
    private View targetView;

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFE84E40);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        setVisibility(GONE);
    }

    /** The badge-holding container the library puts in the target's place. */
    static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null) throw new IllegalStateException("targetView can not be null");
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) throw new IllegalStateException("targetView must have a parent");
        targetView = target;
        if (parent instanceof BadgeContainer) {
            ((BadgeContainer) parent).addView(this, badgeParams());
        } else {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, badgeParams());
        }
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    private FrameLayout.LayoutParams badgeParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = offsetDp ? dp(offsetY) : (int) offsetY;
        lp.setMarginEnd(offsetDp ? dp(offsetX) : (int) offsetX);
        return lp;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = x;
        offsetY = y;
        offsetDp = isDpValue;
        if (getParent() instanceof BadgeContainer) setLayoutParams(badgeParams());
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        badgeNumber = number;
        if (number == 0) {
            setText("");
            setVisibility(GONE);
        } else {
            setText(number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number));
            setVisibility(VISIBLE);
        }
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public String getBadgeText() {
        return getText().toString();
    }

    @Override
    public void hide(boolean animate) {
        // The animate argument is ignored in this stub, which always hides at once by setting the
        // number to 0, unlike the QBadgeView library, which can play a hide animation when animate
        // is true.
        setBadgeNumber(0);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
