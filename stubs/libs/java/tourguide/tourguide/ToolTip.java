/*
 * Stand-in for TourGuide's tooltip settings, which no registry serves. TourGuide shows them.
 */
package tourguide.tourguide;

/**
 * Each setter stores its tooltip value and returns this object, so calls chain.
 */
public class ToolTip {

    String mTitle = "";
    String mDescription = "";
    int mTextColor;
    int mBackgroundColor;
    boolean mShadow;
    int mGravity;

    public ToolTip setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        mDescription = description;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }
}
