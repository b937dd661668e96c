/*
 * Plays a WAV file on a background thread through an Android AudioTrack in streaming mode. Play
 * stores the path, sets isPlaying and starts a thread that runs run. run opens the file and lets
 * ReadWAVHeader fill a WavHeader, which leaves the stream at the sample bytes. It then copies the
 * rest of the file to the track in 8192-byte reads. The readers share one DataInputStream, so they
 * must be called in file order.
 */
package com.alvivan.im;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;




public class AudioPlay implements Runnable
{
	/**
	 * Fields stay 0 until ReadWAVHeader fills them from the fmt chunk, and run treats a zero
	 * sampleRate, channels or bitsPerSample as a failed parse.
	 */
	public class WavHeader
	{
		public int format = 0;
		public int sampleRate = 0;
		public int bitsPerSample = 0;
		public int channels = 0;
		public int byteRate = 0;
		public int blockAlign = 0;
		
		public WavHeader()
		{
		}
	}

    private String audioPath;
    /**
     * Volatile because Play writes it on the caller's thread and run clears it on the playback
     * thread.
     */
    private volatile boolean isPlaying = false;

	public AudioPlay()
	{
	}
	
	// Reads an unsigned little-endian 16-bit value
	private int ReadInt16(DataInputStream in)
	{
		int ret = 0;
		try
		{
			// Low byte first: the bytes 0x44 then 0xAC give 0xAC44, which is 44100.
			ret |= in.readUnsignedByte() << 0;
			ret |= in.readUnsignedByte() << 8;
		}
		catch (Exception e)
		{
			// On a read error the bytes gathered so far are returned instead of an exception.
			e.printStackTrace();
		}
		return ret;
	}
	
	// Reads a little-endian 32-bit value
	private int ReadInt32(DataInputStream in)
	{
		int ret = 0;
		try
		{
			ret |= in.readUnsignedByte() << 0;
			ret |= in.readUnsignedByte() << 8;
			ret |= in.readUnsignedByte() << 16;
			ret |= in.readUnsignedByte() << 24;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	// Reads a four-character chunk tag, first character in the high byte
	private int ReadTag(DataInputStream in)
	{
		int ret = 0;
		try
		{
			ret |= in.readByte();
			ret = ret << 8;
			ret |= in.readByte();
			ret = ret << 8;
			ret |= in.readByte();
			ret = ret << 8;
			ret |= in.readByte();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Packs four characters in the same order ReadTag builds them, so a read tag can be compared
	 * directly with Tag('R','I','F','F').
	 */
	private int Tag(char a,char b,char c,char d)
	{
		return a << 24 | b << 16 | c << 8 | d;
	}
	
	// Parses the RIFF/WAVE header and the fmt chunk, then leaves the stream at the first sample
	private boolean ReadWAVHeader(DataInputStream dis, WavHeader wavHeader)
	{
		boolean ret = false;
		try
		{
			// Parsing starts only when more than 44 bytes, the size of the shortest standard
			// header, are available.
			if (dis.available() > 44)
			{
				int ChunkID = ReadTag(dis);
				int ChunkSize = ReadInt32(dis);
				// The RIFF size counts the WAVE tag itself, so it must be at least 4.
				if (Tag('R', 'I', 'F', 'F') == ChunkID && ChunkSize >= 4 && Tag('W', 'A', 'V', 'E') == ReadTag(dis))
				{
		                	ChunkID = ReadTag(dis);
		                	ChunkSize = ReadInt32(dis);
		                	if (Tag('f', 'm', 't', ' ') == ChunkID)
		                	{
		                		// A fmt body shorter than 16 bytes cannot hold the six fields read
		                		// next.
		                		if (ChunkSize < 16)
		                		{
		                			return false;
		                		}
		                		wavHeader.format = ReadInt16(dis);
		                		wavHeader.channels = ReadInt16(dis);
		                		wavHeader.sampleRate = ReadInt32(dis);
		                		wavHeader.byteRate = ReadInt32(dis);
		                		wavHeader.blockAlign = ReadInt16(dis);
		                		wavHeader.bitsPerSample = ReadInt16(dis);
		                		// Skips the rest of fmt and any chunk before data, such as LIST.
		                		dis.skipBytes(ChunkSize - 16);
		                		// Each chunk before data is skipped by its own size field, and the
		                		// loop ends on a data tag or when the stream runs out.
		                		while (Tag('d', 'a', 't', 'a') != ReadTag(dis) && dis.available() > 0)
		                		{
		                			dis.skipBytes(ReadInt32(dis));
		                		}
		                		// Consumes the data chunk's size so the stream sits at the first
		                		// sample byte.
		                		ReadInt32(dis);
		                	}
		                	// True even when the first chunk is not fmt, but run then rejects the
		                	// header because its fields are still 0.
		                	ret = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public void Play(String path)
	{
        // While one playback runs, further calls are ignored rather than queued.
        if(!isPlaying){
            audioPath = path;
            // Set before the thread starts so that a second Play call in between is rejected.
            isPlaying = true;
            new Thread(this).start();
        }
	}

	@Override
	public void run() {
        File audio = new File(audioPath);

        if(!audio.exists()){
            Log.e("AudioPlay","record fils not exist");
            isPlaying = false;
        } else {
            InputStream is = null;
            try {
                is = new FileInputStream(audio);
            }catch (IOException e)
            {
                e.printStackTrace();
                Log.e("AudioPlay","play audio open file error");
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            DataInputStream dis = new DataInputStream(bufferedInputStream);

            WavHeader wavHeader = new WavHeader();
            if(ReadWAVHeader(dis, wavHeader) && wavHeader.sampleRate != 0 && wavHeader.channels != 0&& wavHeader.bitsPerSample != 0)
            {
                    // Only 8-bit and 16-bit samples get an explicit PCM encoding, and other depths
                    // keep ENCODING_DEFAULT.
                    int coding = AudioFormat.ENCODING_DEFAULT;
                    if (wavHeader.bitsPerSample == 8)
                    {
                        coding = AudioFormat.ENCODING_PCM_8BIT;
                    }
                    else if(wavHeader.bitsPerSample == 16)
                    {
                        coding = AudioFormat.ENCODING_PCM_16BIT;
                    }
                    byte[] buffer = new byte[8192];
                    // Exactly 2 channels selects stereo and any other count plays as mono, and the
                    // 8192-byte read buffer also sets the track's buffer size.
                    AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,wavHeader.sampleRate,wavHeader.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, coding, buffer.length, AudioTrack.MODE_STREAM);
                    audioTrack.play();
                    try {
                        while (dis.available() > 0) {
                            int i = dis.read(buffer, 0, buffer.length);
                            audioTrack.write(buffer, 0, i);
                        }
                    }catch (IOException e)
                    {
                        e.printStackTrace();
                        Log.e("SpeechRecord", "read file error");
                    }
                    try {
                        dis.close();
                        bufferedInputStream.close();
                        is.close();
                    }catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    // The track is stopped and released before isPlaying is cleared, so a new Play
                    // cannot overlap it.
                    audioTrack.stop();
                    audioTrack.release();
                    isPlaying = false;
            } else {
                Log.e("AudioPlay","read wav file failed");
                try {
                    dis.close();
                    bufferedInputStream.close();
                    is.close();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Cleared on failure too, so a later Play can try again.
                isPlaying = false;
            }
        }
	}
}
