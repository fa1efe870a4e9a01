/*
 * Records 16-bit mono microphone audio on a background thread, encodes each chunk read to MP3
 * through SimpleLame into mp3Path and, when wavPath is given, also writes the raw PCM to a
 * temporary file. start() launches the worker, which reports progress and failures to the optional
 * Handler with the MSG_ codes. stop() clears the volatile recording flag, waits for the worker,
 * then builds the final WAV file from the temporary one, using bytesWritten for the header sizes.
 * The static wavToMp3 and the byte/short converters work on files and arrays and use no recorder
 * state.
 */
package com.SyleNex.common.views;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.SimpleLame;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public class MP3AudioRecorder {
	static {
		// Loads the native mp3lame library when the class is initialized, before start or wavToMp3
		// can run.
		System.loadLibrary("mp3lame");
	}
	/** Set once the worker thread has finished its work. */
	public boolean finished;
	/**
	 * Volatile because stop() on another thread clears it to end the worker loop, and the worker
	 * also clears it on its exit paths.
	 */
	public volatile boolean recording = false;
	private Thread worker;
	/** MP3 file path is like: /.../.../...mp3	 */
	public String mp3Path, wavPath;
	public int sampleRate;
	/**
	 * Running count of PCM bytes for the WAV data; the worker adds to it and stop() reads it after
	 * join to size the header.
	 */
	public int bytesWritten;
    
    // Message ID's for communication between worker thread and UI thread.
	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	public static final int MSG_ERROR_CREATE_FILE = 3;
    public static final int MSG_ERROR_REC_START = 4;
    public static final int MSG_ERROR_AUDIO_RECORD = 5;
    public static final int MSG_ERROR_AUDIO_ENCODE = 6;
    public static final int MSG_ERROR_WRITE_FILE = 7;
    public static final int MSG_ERROR_CLOSE_FILE = 8;
	
	
	public Handler handler;
	/**
	 * Holds the absolute value of the first sample of the latest read, not a peak over the whole
	 * buffer.
	 */
	public int amplitude = 0;
	
	/**
	 * Constructor.
	 
	 * @param mp3Path The path for the encoded audio (MP3) file.
	 */
	public MP3AudioRecorder(String mp3Path, int sampleRate) {
		this(mp3Path, null, sampleRate);
	}
	
	public MP3AudioRecorder(String mp3Path, String wavPath, int sampleRate) {
		// Zero or negative rates are refused before any thread or file is touched.
		if (sampleRate <= 0)
			throw new InvalidParameterException("Invalid sample rate specified.");
		
		this.mp3Path = mp3Path;		
		this.wavPath = wavPath;
		this.sampleRate = sampleRate;
	}
	
	/**
	 * Get current amplitude.
	 * We need divide it to 32768 to get the amplitude in range of [0,1].
	 * NB: this amplitude is not the amplitude in the resulting MP3 file.
	 * 
	 * @return The current amplitude.
	 */
	public int getAmplitude() {
		return amplitude;
	}
	
	/**
	 * Check Recording state.
	 * 
	 * @return TRUE if recording, otherwise FALSE.
	 */
	public boolean isRecording() {
		return recording;
	}
	
	/**
	 * Set handle which needs to obtain messages during the recording.
	 * 
	 * @param handler The handler.
	 */
	public void setHandle(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Start recording.
	 */
	public void start()  {
		// A second start while recording is ignored, so only one worker at a time writes the
		// files.
		if (recording)
			return;
		
		amplitude = 0;
		// The flag is set before the thread starts, so isRecording() is true at once, and a stop()
		// that comes before the loop makes the loop exit straight away.
		recording = true;
		worker = new Thread() {
			@Override
			public void run() {
				
				try {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
					
					// Initialize buffers to hold continuously recorded audio data and open the
					// output file streams.
					int minBufSize = AudioRecord.getMinBufferSize(sampleRate, 
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
					// A negative result is an error code for an unsupported rate/format or a
					// failed query; no recorder or file exists yet, so only the flag and a message
					// need handling.
					if (minBufSize < 0) {
						recording = false;
						if (handler != null)
							handler.sendEmptyMessage(MSG_ERROR_GET_MIN_BUFFERSIZE);
						return;
					}
					
					AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
							sampleRate, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2);
					AutomaticGainControl gainControl = null;
					NoiseSuppressor noiseSuppressor = null;
					AcousticEchoCanceler echoCanceler = null;
					// Each create() returns null on devices without that effect, which
					// releaseEffects allows for.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						gainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
						noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
						echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
					}
					// At 16000 Hz this gives 16000 * 2 * 1 * 5 = 160000 shorts, and read() fills
					// at most minBufSize of them per pass.
					short[] buffer = new short[sampleRate*(16/8)*1*5];
					short[] sampledSort = new short[sampleRate*(16/8)*1*5];



					// At 160000 shorts this is 7200 + 400000 = 407200 bytes of room for encoder
					// output.
					byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];
					
					FileOutputStream output = null;
					FileOutputStream wavOutput = null;
					try {
						output = new FileOutputStream(new File(mp3Path));
						if(wavPath != null) {
							// PCM goes to wavPath + ".tmp", and stop() later writes the header
							// plus this data to wavPath itself.
							wavOutput = new FileOutputStream(new File(wavPath + ".tmp"));
						}
					}
					catch(FileNotFoundException e) {
						// The worker returns before the finally blocks are entered, so output, the
						// recorder and the effects are released here.
						closeQuietly(output);
						audioRecord.release();
						releaseEffects(gainControl, noiseSuppressor, echoCanceler);
						recording = false;
						if(handler != null)
							handler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
						return;
					}
					// Each init is paired with SimpleLame.close() in the outer finally, which also
					// runs on the early return after a failed startRecording.
					SimpleLame.init(sampleRate, 1, sampleRate, 32);
					try {
						try {
							audioRecord.startRecording();
							
						}
						catch(IllegalStateException e) {
							// This return skips the inner finally (stop/release) but still runs
							// the outer one, so only MSG_ERROR_REC_START is sent, not
							// MSG_REC_STOPPED.
							audioRecord.release();
							closeQuietly(output);
							closeQuietly(wavOutput);
							if(handler != null)
								handler.sendEmptyMessage(MSG_ERROR_REC_START);
							return;
						}
						try {
							if(handler != null)
								handler.sendEmptyMessage(MSG_REC_STARTED);

							double gain = 1.0; // amplification ratio
							short maxValue = 0;
							
							// Record and encode in a loop until recording is stopped.
							while (recording) {

								// The count is in shorts, not bytes; a negative value is an error
								// code and 0 means there is nothing to encode.
								int numBytesRead = audioRecord.read(buffer, 0, minBufSize);
								amplitude = buffer[0];
								amplitude = Math.abs(amplitude);
								if ( numBytesRead < 0) {
									if(handler != null)
										handler.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD);
									break; // Break from the loop and stop the recording.
								}
								if ( numBytesRead == 0) {
									continue; // No bytes to encode, so continue.
								}
								for (int i = 0; i < buffer.length; i++) {
									short absNewValue = (short) Math.abs(buffer[i]);
									if (absNewValue > maxValue) maxValue = absNewValue;
								}
								if (maxValue > 0) gain = Short.MAX_VALUE / (double)maxValue;

								int encodeValue = 0;
								if(buffer.length > 16000) {
									for (int i = 0; i < 1600; i++) {
										double newValue = (double)buffer[i] * gain;
										sampledSort[i] = (short) newValue;
									}
									encodeValue = 1600;
								}

								while (encodeValue < buffer.length) {
									double newValue = (double)buffer[encodeValue] * gain;
									sampledSort[encodeValue] = (short) newValue;

									encodeValue++;
								}

								// The result is used as the number of MP3 bytes to write from the
								// start of mp3buffer, and a negative value ends the loop as an
								// encoder error.
								int encodedSize = SimpleLame.encode(buffer, buffer, numBytesRead, mp3buffer);
								if ( encodedSize < 0) {
									if(handler != null)
										handler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
									break; // Break from the loop and stop the recording.
								}
								if (encodedSize != 0) {
									try {
										output.write(mp3buffer, 0, encodedSize);
									}
									catch(IOException e) {
										if(handler != null)
											handler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
										break; // Break from the loop and stop the recording.
									}
								}
								// A WAV write failure only reports MSG_ERROR_WRITE_FILE and
								// recording goes on, whereas an MP3 write failure breaks the loop.
								try {
									if(wavPath != null) {

										// toBytes converts the whole buffer, but only the 2 *
										// numBytesRead bytes from this read are written.
										wavOutput.write(toBytes(buffer), 0, 2 * numBytesRead);
									}
								}
								catch(IOException e) {
									if(handler != null)
										handler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
								}
								// Counted in bytes at 2 per 16-bit sample, whether or not a WAV
								// file is being written.
								bytesWritten += 2 * numBytesRead;

							}
							// Flush all data left in lame buffer.
							int encodedSize = SimpleLame.flush(mp3buffer);
							// After an encoder error the nonzero negative size still reaches the
							// write below, which is expected to throw and be reported through the
							// catch.
							if(encodedSize < 0) {
								if(handler != null)
									handler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
							}
							if(encodedSize != 0) {
								try {
									output.write(mp3buffer, 0, encodedSize);
								}
								catch(IOException e) {
									if(handler != null)
										handler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
								}
							}
							// Close the output stream.
							try {
								output.close();
								if(wavPath != null) {
									wavOutput.close();
								}
							}
							catch(IOException e) {
								if(handler != null)
									handler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
							}
						}
						finally {
							// Stop audio recording.
							audioRecord.stop();
							audioRecord.release();
						}
					}
					finally {
						SimpleLame.close();
						releaseEffects(gainControl, noiseSuppressor, echoCanceler);
						recording = false;
						finished = true;
					}
					// Reached after both finally blocks on a normal loop exit or a break; the
					// early returns above skip it.
					if(handler != null)
						handler.sendEmptyMessage(MSG_REC_STOPPED);
				}
				catch(Exception e) {
					recording = false;
					if(handler != null)
						handler.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD);
					if(CAUtility.isDebugModeOn)
						e.printStackTrace();
				}
			}
		};
		worker.start();
	}
	
	/**
	 * Little-endian packing: 0x1234 becomes 0x34, 0x12, and -2 (0xFFFE) becomes 0xFE, 0xFF.
	 */
	public final byte[] toBytes(short[] buffer) {
		byte[] audiodata = new byte[buffer.length * 2];
		int index = 0;
		for(short s : buffer) {
			audiodata[index++] = (byte)(s & 0x00FF);
			audiodata[index++] = (byte)((s & 0xFF00) >> 8);
		}

		return audiodata;
	}

	/**
	 * Null entries are skipped, since each effect's create() may have returned null or never run
	 * on older API levels.
	 */
	private static void releaseEffects(AudioEffect... effects) {
		for (AudioEffect effect : effects) {
			if (effect != null)
				effect.release();
		}
	}

	/**
	 * Null is allowed, and close failures are swallowed so cleanup on error paths can't throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
	/**
	 * Stop recording.
	 */
	public void stop() {		
		recording = false;
		Thread w = worker;
		// Joining waits until the worker has closed the temporary file and finished updating
		// bytesWritten before the header is built; it is skipped when stop() runs on the worker
		// thread itself, which could never join itself.
		if (w != null && w != Thread.currentThread()) {
			try {
				w.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		try {
			// If no recording produced the .tmp file, the FileNotFoundException is caught below
			// and reported as MSG_ERROR_WRITE_FILE.
			if(wavPath != null) {
				FileInputStream inputStream = new FileInputStream(new File(wavPath + ".tmp"));
				FileOutputStream outputStream = new FileOutputStream(new File(wavPath));
				byte[] buffer = new byte[1024];
				int bytesRead;
				int audioRecorderLen = bytesWritten;
						System.out.println("audioRecorderLen " + audioRecorderLen);
						// The RIFF size is the data plus the 36 header bytes after the size field;
						// for 16-bit mono, byteRate is 2 × sampleRate, e.g. 32000 at 16000 Hz.
						long totalDataLen = audioRecorderLen + 36;
						long totalAudioLen = audioRecorderLen;
						long longSampleRate = sampleRate;
						int channels = 1;
						long byteRate = 16 * sampleRate * channels/8;
						byte bitsPerSample = 16;

				WavAudioRecorder.writeWaveFileHeader(outputStream,
						totalAudioLen,
						totalDataLen,
						longSampleRate,
						channels,
						byteRate, bitsPerSample);
				// The raw PCM is copied after the header in 1024-byte blocks, then the temporary
				// file is deleted.
				while((bytesRead = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, bytesRead);
				}
				inputStream.close();
				outputStream.close();
				new File(wavPath + ".tmp").delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(handler != null)
				handler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
		}
	}

	/**
	 * Converts a WAV file in 320000-byte chunks and takes the header as 44 bytes of 16-bit mono at
	 * 16000 Hz, since these values are fixed here and not read from the file. Errors are printed
	 * rather than reported, and the encoder and both streams are closed in finally.
	 */
	public static void wavToMp3(String wavFileAddress, String mp3FileAddress) {
		int bufferSize = 160000;
		short[] samples = new short[bufferSize];
		final int BUFFER_SIZE = 2 * samples.length * 1;
		byte[] buffer = new byte[BUFFER_SIZE];
		//mp3buf should be at least 7200 bytes long
		//to hold all possible encoded data.
		byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		try {
			inputStream = new FileInputStream(new File(wavFileAddress));
			outputStream = new FileOutputStream(new File(mp3FileAddress));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			closeQuietly(inputStream);
			return;
		}

		try {
			inputStream.skip(44); // step past .wav file header!

			SimpleLame.init(16000, 1, 16000, 32);
			int bytesRead = 0;
			do {
				bytesRead = inputStream.read(buffer);
				if (bytesRead > 0) {
					samples = toShorts(buffer);
					// bytesRead / 2 turns the byte count into a sample count, so only the part
					// filled by this read is encoded.
					int bytesEncoded = SimpleLame.encode(samples, samples, bytesRead / 2, mp3buffer);
					if (bytesEncoded != 0) {
						try {
							outputStream.write(mp3buffer, 0, bytesEncoded);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			while (bytesRead > 0);

			int outputMp3buf = SimpleLame.flush(mp3buffer);
			if (outputMp3buf != 0) {
				try {
					outputStream.write(mp3buffer, 0, outputMp3buf);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        } catch (IOException e) {
            e.printStackTrace();

		}
		finally {
			SimpleLame.close(); //once your finished encoding 
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}

	}

	/**
	 * Inverse of toBytes: the bytes 0xFE, 0xFF give 0xFE | (-1 << 8) = -2; with an odd length the
	 * last byte is ignored.
	 */
	public static short[] toShorts(byte[] arr){
		short[] audiodata = new short[arr.length / 2];
		for (int i = 0, j = 0; j < (audiodata.length); i+=2, j++) {
			short val = (short)(arr[i] & 0xff);
			int temp = (arr[i+1] << 8);
			audiodata[j] = (short)(temp | val);
		}
		return audiodata;
	}
}
