/*
 * Loads packed resources: loadIndex reads the /Res.ifo index into shared static bytes, and the
 * constructor looks up a (group, item) key there, works out the pack file and offset, and copies
 * that resource into bytesRes. Callers then read it through a cursor with readByte, readBytes and
 * the line readers, or decode it with toImage. loadIndex must run first, otherwise infoLength is
 * zero and nothing is read.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceReader {

    public ResourceReader() {
    }
	public static void loadIndex (){
		try {
			InputStream istream = (new ResourceReader().getClass()).getResourceAsStream("/Res.ifo");
			ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[128];
			int i;
			while((i = istream.read(buffer)) != -1)
			output.write(buffer, 0, i);
			output.close();
			istream.close();
			infoBytes = output.toByteArray();
			infoLength = infoBytes.length;
			istream = null;
			buffer = null;
			output = null;
			System.gc();
		} catch (IOException e) {}
	}

    public ResourceReader(int item, int group) {
		int offsetPak = 0, previousPackId = 0, packId = 0, groupKey, itemKey, size, entry;
		if (infoLength > 0){
			// index entries are 6 bytes: pack number at 1, keys at 2 and 3, little-endian size at 4-5
			for(entry = 0; entry < infoLength / 6; entry++){
				packId = infoBytes[1+entry*6] & 0xff;
				groupKey = infoBytes[2+entry*6] & 0xff;
				itemKey = infoBytes[3+entry*6] & 0xff;
				size = infoBytes[4+entry*6] & 0xff;
				size |= (infoBytes[5+entry*6] & 0xff) << 8;
				// A new pack number restarts the offset at zero.
				if(previousPackId != packId){
					previousPackId = packId;
					offsetPak = 0;
				}
				if (groupKey == group && itemKey == item) {
					sizeRes = size;
					break;
				}
				// Each resource is followed by one extra byte, so sizes 10 and 20 in one pack put
				// the next entry at 32.
				offsetPak += size + 1;
			}
			// When no entry matches, sizeRes stays 0 and nothing is copied below.
			if(sizeRes > 0){ bytesRes = new byte[sizeRes];
			}
		}
		try {
			// The pack number comes from the matched entry, or from the last entry scanned if none
			// matched.
			String numFile = "/Res" + packId + ".pak";
			InputStream is = (getClass()).getResourceAsStream(numFile);
			// skip may move fewer bytes than asked, so it is repeated; where it moves none, a byte is read.
			for (long left = offsetPak, moved; left > 0; left -= moved) {
				moved = is.skip(left);
				if (moved <= 0) moved = (is.read() == -1) ? left : 1;
			}
			for(int i = 0; i < sizeRes; i++){ bytesRes[i] = (byte)is.read();}
			is.close();
			is = null;
			System.gc();
		} catch (IOException e) {}
            cur = 0;
    }
    
    
	/**
	 * Drops the data so it can be collected; later reads throw.
	 */
	public void reset() {
        cur = 0;
        bytesRes = null;
		sizeRes = 0;
        
    }

	public void rewind() {
		cur = 0;
	}

    public Image toImage() {
        return Image.createImage(bytesRes, 0, sizeRes);
    }

	public int getLength() {
		return sizeRes;
	}

	public byte readByte() {
        byte result = bytesRes[cur];

        cur++;

        return result;
    }

    public byte[] readBytes(int size) {
        byte[] result = new byte[size];

        for (int i = cur; i < cur + size; i++) {
            result[i - cur] = bytesRes[i];
        }

        cur += size;

        return (result);
    }

    /**
     * Returns the bytes up to the next 0x0D or the end of the data, then moves the cursor past
     * that one byte.
     */
    public byte[] readLine() {
        int size = 0;

        for (int i = cur; i < sizeRes; i++) {
            if (bytesRes[i] == 0x0d) {
                break;
            } else {
                size++;
            }
        }

        byte[] result = new byte[size];

        for (int i = 0; i < size; i++) {
            result[i] = bytesRes[cur + i];
        }

        cur += size + 1;

        return (result);
    }

	/**
	 * Same as readLine, but moves the cursor two bytes past the text: the 0x0D and the byte after
	 * it.
	 */
	public byte[] readTerminatedLine() {
        int size = 0;

        for (int i = cur; i < sizeRes; i++) {
            if (bytesRes[i] == 0x0d) {
               break;
            } else {
                size++;
            }
        }

        byte[] result = new byte[size];

        for (int i = 0; i < size; i++) {
            result[i] = bytesRes[cur + i];
        }

        cur += size + 2;

        return result;
    }

	/**
	 * Reads little-endian UTF-16 units up to a 0x0D 0x00 pair, then skips four bytes. For example,
	 * 41 00 42 00 0D 00 0A 00 gives size 4, the chars "AB", and moves the cursor by 8.
	 */
	public char[] readUtf16Line() {
		int size = 0;
		for (int i = cur; i < sizeRes; i++) {
        if ((bytesRes[i] == 0x0d) && (bytesRes[i + 1] == 0x00)) break; else size++;
		}
		char[] result = new char[size >> 1];
		for (int i = 0; i < (result.length << 1); i += 2) {
			result[i >> 1] = (char) (
			(bytesRes[cur + i] & 0x000000ff) + (((bytesRes[cur + i + 1] & 0x000000ff) << 8))
			);
		}
		cur += size + 4;
		return (result);
	}

	int sizeRes;
    
    private int cur;
    /**
     * Set by loadIndex and shared by all instances.
     */
    public static int infoLength;
	
    byte[] bytesRes;
	public static byte[] infoBytes;
}
