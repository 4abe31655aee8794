/*
 * Captures microphone audio in two ways and passes the bytes to native code through
 * AGMNativeManager.nativeSendRecordData. start() records AMR-NB into temp.amr under the resource
 * root with MediaRecorder, and stop() ends that recording, reads the whole file and sends it.
 * record() blocks its thread reading 8 kHz 16-bit mono PCM until stop() sets the shared volatile
 * isStop or MAXLEN milliseconds pass. It then writes and sends the samples, reduced to one byte
 * each.
 */
package com.norlavex.manager.bean;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**@category 录音
 */
public class AGMAudioRecorder {
	/**
	 * Upper limit of record() in milliseconds; 20000 is 20 seconds.
	 */
	private static final int MAXLEN = 20000;
	private MediaRecorder recorder;
	String outpath;
	
	private volatile boolean isStop;
	
	public void start() throws IOException{
		// Releases a recorder left over from an earlier start().
		killMediaRecorder();
		outpath = AGMFileUtil.getResRootDir() + "temp.amr";
		File f = new File(outpath);
		if(f.exists()) {
			f.delete();
		}
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, then the format, then the encoder and the file, then
		// prepare() before start().
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(outpath);
		recorder.prepare();
		recorder.start();
	}
	private void killMediaRecorder() {
		if(recorder!=null) {
			recorder.release();
		}
	}
	public void stop() throws IOException{
		// Also ends a record() loop that is running.
		isStop = true;
		if(recorder!=null) {
			recorder.stop();
			recorder.release();
			recorder = null;
			FileInputStream in = new FileInputStream(outpath);
			try {
				byte[] b = new byte[in.available()];
				in.read(b);
				AGMNativeManager.nativeSendRecordData(b);
			} finally {
				in.close();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void record() {  
        System.out.println("------------start record-------------------");
        AudioRecord audioRecord = null;
        // Reset so that a stop() made before this call does not end it at once.
        isStop = false;
        try{
			int frequency = 8000;
			int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO; 
			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);  
			int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);  
			System.out.println("minibuffersize = " + bufferSize);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,channelConfiguration, audioEncoding, bufferSize);  
			short[] buffer = new short[bufferSize];  
			audioRecord.startRecording();
			long bt = System.currentTimeMillis();
			long endt = bt + MAXLEN;
			while (!isStop) {
				// bt holds the time taken before the previous read, so one read can finish past
				// the limit.
				if(bt >= endt) {
					break;
				}
				bt = System.currentTimeMillis();
				int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
				for (int i = 0; i < bufferReadResult; i++) {  
					// Keeps the high byte of the sample shifted to unsigned: -32768 gives 0x00, 0
					// gives 0x80 and 32767 gives 0xFF.
					dos.writeByte((buffer[i] + 32768 & 0xffff) >>> 8);
				}   
			}
			FileOutputStream output = new FileOutputStream(AGMFileUtil.getResRootDir() + "test.bin");
			byte[] b = baos.toByteArray();
			output.write(b);
			output.close();
			
			audioRecord.stop();
			System.out.println("-----------------stop record-------------------");   
			
			AGMNativeManager.nativeSendRecordData(b);
			dos.close();
			
        }catch(Exception e){
       	   e.printStackTrace();
        }finally{
        	if (audioRecord != null) {
        		audioRecord.release();
        	}
        }	
	}
}
