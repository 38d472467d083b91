package sdk.device.audio.driver.message.result;

/**
 * The ten values the driver measures in a communication test of the audio line.
 */
public class CommunicationTestResult {
    public int[] values;
}
