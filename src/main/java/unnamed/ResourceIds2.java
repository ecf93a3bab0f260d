/*
 * Copies thirteen view IDs from the generated R.id class into public static ints that other code
 * reads under these numbered names; the values are taken at class initialization and can be
 * reassigned.
 */
package unnamed;

public abstract class ResourceIds2 {
    public static int resourceId1 = R.id.ssMonoSlot2;
    public static int resourceId2 = R.id.ssMonoSlot;
    public static int resourceId3 = R.id.selBtn;
    public static int resourceId4 = R.id.scrollGridSelector0;
    public static int resourceId5 = R.id.scrollProgressSrcSelector0;
    public static int resourceId6 = R.id.scrollMIDIPort1;
    public static int resourceId7 = R.id.tapBtn;
    public static int resourceId8 = R.id.tapBtn2;
    public static int resourceId9 = R.id.tempoBeatTime;
    public static int resourceId10 = R.id.tempoBeatLayout;
    public static int resourceId11 = R.id.tempoBeatTitle;
    public static int resourceId12 = R.id.tempoBeatCountTitle;
    public static int resourceId13 = R.id.tempoBeatCount;
}
