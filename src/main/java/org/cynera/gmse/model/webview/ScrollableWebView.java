/*
 * A WebView that records whether each vertical scroll moved up or down, and when a touch gesture
 * ends or is cancelled it hides or shows the owning fragment's toolbar and spacer to match.
 * onScrollChanged compares the new top offset with the previous one to set scrollDirection, and
 * onTouchEvent reads that value at the end of the gesture. Nothing is tracked until
 * setScrollViewCallback supplies a non-null owner. scrollY and lastScrollY survive recreation
 * through the ScrollState parcel, but scrollDirection does not.
 */
package org.cynera.gmse.model.webview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.webview.dns.Direction;
import app.webview.dns.FragmentHolder;
import app.webview.dns.FragmentOwner;
import app.webview.dns.WebViewFragment;

/**
 * A WebView that tracks the direction of its last scroll, so that the
 * menu bar of the hosting fragment can be toggled when a touch ends.
 */
public class ScrollableWebView extends WebView {
    
    /**
     * Null turns off both direction tracking and toolbar toggling; onTouchEvent casts it to
     * FragmentHolder, so any owner set here must be one.
     */
    public FragmentOwner scrollCallback = null;
    public int scrollY = 0;
    public int lastScrollY = 0;
    /**
     * Null until the first tracked scroll, and null matches neither branch in onTouchEvent, so a
     * gesture without scrolling changes nothing.
     */
    public Direction scrollDirection;
    
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        if (scrollCallback == null)
            return;
        
        scrollY = t;
        
        // Example: with lastScrollY 100, a new t of 140 gives UP, a t of 60 gives DOWN, and a t of
        // 100 gives STOP.
        scrollDirection =
            (lastScrollY < scrollY ? Direction.UP :
                (scrollY < lastScrollY ? Direction.DOWN :
                    Direction.STOP));
        
        // Kept for the next comparison, so each call compares only against the previous scroll
        // event.
        lastScrollY = scrollY;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        
        if (scrollCallback == null)
            return super.onTouchEvent(e);
        
        final int action = e.getActionMasked();
        
        switch (action) {
            // The bar changes once per gesture, at its end, instead of on every move event.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                
                final Direction direction = scrollDirection;
                final FragmentOwner callback = scrollCallback;
                
                if (callback != null) {
                    WebViewFragment fragment = ((FragmentHolder) callback).fragment;
                    // Hide the menu bar after scrolling up, show it again after scrolling down
                    if (direction == Direction.UP) {
                        // Spacer and toolbar are always switched together, and each branch acts
                        // only when the toolbar is in the opposite state.
                        if (fragment.toolbar.getVisibility() == View.VISIBLE) {
                            fragment.menuBarSpacer.setVisibility(View.GONE);
                            fragment.toolbar.setVisibility(View.GONE);
                        }
                    } else if (direction == Direction.DOWN && fragment.toolbar.getVisibility() == View.GONE) {
                        fragment.menuBarSpacer.setVisibility(View.VISIBLE);
                        fragment.toolbar.setVisibility(View.VISIBLE);
                    }
                }
                
                break;
            }
            default:
                break;
        }
        // The event always goes on to WebView's own handling, so scrolling and taps keep working
        // and WebView's return value is used.
        return super.onTouchEvent(e);
    }
    
    
    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Relies on the state having been produced by onSaveInstanceState below.
        final ScrollState s = (ScrollState) state;
        
        lastScrollY = s.lastScrollY;
        scrollY = s.scrollY;
        
        // The wrapped WebView state is unwrapped and handed back to the superclass.
        super.onRestoreInstanceState(s.getSuperState());
    }
    
    
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final ScrollState s = new ScrollState(superState);
        
        s.lastScrollY = lastScrollY;
        s.scrollY = scrollY;
        
        return s;
    }
    
    
    public void setScrollViewCallback(FragmentOwner callback) {
        this.scrollCallback = callback;
    }
    
    /**
     * Holds the two scroll offsets alongside the WebView's own saved state. writeToParcel writes
     * the superclass state, then lastScrollY, then scrollY.
     */
    public static class ScrollState extends View.BaseSavedState {
        public int lastScrollY;
        public int scrollY;
        
        public ScrollState(Parcelable superState) {
            super(superState);
        }
        
        
        /**
         * Reads in the same order writeToParcel writes, so the two must change together.
         */
        private ScrollState(Parcel in) {
            super(in);
            lastScrollY = in.readInt();
            scrollY = in.readInt();
        }
        
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(lastScrollY);
            out.writeInt(scrollY);
        }
        
        // required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<ScrollState> CREATOR =
            new Parcelable.Creator<ScrollState>() {
                @Override
                public ScrollState createFromParcel(Parcel in) {
                    return new ScrollState(in);
                }
                
                
                @Override
                public ScrollState[] newArray(int size) {
                    return new ScrollState[size];
                }
            };
    }
}
