/*
 * Static bridge between MixerChannels and the inherited PositionCalculator routines: getPosition
 * reads the mixer's length, resolution and time base, and applyPosition writes back the
 * resolution, length and playhead that resolvePosition returns.
 */
package unnamed;

public abstract class PlaybackStateHelper extends PositionCalculator {
   public static PositionInfo getPosition(MixerChannels mixer, boolean flag) {
      return describePosition(mixer.length, mixer.resolution, mixer.timeBase, flag);
   }

   public static void applyPosition(int position, int count, MixerChannels mixer, boolean flag) {
      PositionResult result = resolvePosition(position, count, flag);
      mixer.setResolution(result.resolution);
      mixer.length = result.length;
      mixer.setPlayhead(result.playhead);
   }
}
