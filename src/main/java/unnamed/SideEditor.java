package unnamed;

/**
 * The side bar of the editor, whose seek bar follows the side bar's while both edit the same
 * value.
 */
public class SideEditor extends SideBarBinding {
}
