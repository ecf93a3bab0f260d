package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Row with the input and cycle buttons of a panel.
 */
public class ButtonRow {
    public CustomButton inputButton;
    public CustomButton cycleButton;
}
