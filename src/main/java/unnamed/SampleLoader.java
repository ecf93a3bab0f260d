/*
 * Turns a SampleData into a SampleInfo once a low-memory check has passed, and throws
 * SampleLoadException otherwise. SoundFont paths are split into container path and entry name and
 * read from the container; any other sample is read from its audioStream.
 */
package unnamed;

public abstract class SampleLoader {
    public static SampleInfo loadSample(SampleData sampleData, ProgressListener listener) {
        if (PartContainer.isLowOnMemory())
            throw new SampleLoadException("Not enough free Memory to load Sample '" + sampleData.name + "'!");
        String filePath = sampleData.filePath;
        boolean isSF2 = SamplePaths.isSoundFontPath(filePath);
        String fileName = isSF2 ? SamplePaths.getEntryName(filePath) : filePath;
        if (isSF2) {
            return SampleReader.readFromContainer(SamplePaths.getContainerPath(filePath), fileName, listener);
        }
        return SampleReader.read(sampleData.audioStream, listener);
    }

    public static void attachSample(SampleInfo sampleInfo, String sampleName, ProgressListener listener) {
        sampleInfo.attach(sampleName, listener);
    }
}
