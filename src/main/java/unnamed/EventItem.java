package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The LED of one event slot: lit while the slot plays, selected while it is the chosen slot.
 */
public class EventItem extends LedView {
    /** The LED's images, when the screen sets them: yellow while selected, else red; on while lit. */
    public Drawable yellowOn;
    public Drawable yellowOff;
    public Drawable redOn;
    public Drawable redOff;
    public boolean lit;
    public boolean selected;

    public EventItem(View view) {
        super(view);
    }

    @Override
    public void setLit(boolean lit) {
        this.lit = lit;
        super.setLit(lit);
        showImage();
    }

    public void showImage() {
        Drawable image = selected ? (lit ? yellowOn : yellowOff) : (lit ? redOn : redOff);
        if (image != null) {
            view.setBackground(image);
        }
    }

    public void highlight() {
        turnOn();
    }

    public void unhighlight() {
        turnOff();
    }

    public void select() {
        selected = true;
        view.setSelected(true);
        showImage();
    }

    public void deselect() {
        selected = false;
        view.setSelected(false);
        showImage();
    }

    /** Redraws the item. */
    public void refresh() {
        view.invalidate();
    }
}
