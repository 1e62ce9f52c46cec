package com.altenor.conversion;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Holds an unsigned 32-bit value, 0 to 4294967295, in a long.
 */
public class uInt {
	private long unInt;
	//.. constructors
    public uInt() {
    	
    }//end default constructor

    //.. constructor with int parameter
    public uInt(int unsigned) {
    	this.read(unsigned);
    }//end constructor with int parameter

    //.. constructor with long parameter
    public uInt(long tobecomeunsigned) {
    	this.setValue(tobecomeunsigned);
    }//end constructor with long parameter

    //.. constructor with ByteBuffer parameter
    public uInt(ByteBuffer bb, int offset) {
    	this.read(bb, offset);
    }//end constructor with ByteBuffer parameter

    //.. constructor with byte array parameter
    public uInt(byte bytes[], int offset) {
    	this.read(bytes, offset);
    }//end constructor with byte array parameter

    //.. create unsigned int from a given int
    public void read(int value){
    	long newValue = 0;
    	//.. parse the value, as unsigned
    	byte[] buf={0,0,0,0};
    	ByteBuffer bb = ByteBuffer.wrap(buf);
    	// A wrapped buffer starts big-endian, so buf[0] gets the most significant byte. Example:
    	// -1 becomes 4294967295.
    	bb.putInt(value);
    	int firstByte = (0x000000FF & ((int) buf[0]));
    	int secondByte = (0x000000FF & ((int) buf[1]));
    	int thirdByte = (0x000000FF & ((int) buf[2]));
    	int fourthByte = (0x000000FF & ((int) buf[3]));
    	// The OR is done in int and goes negative when the top byte is 128 or more; the long mask
    	// drops the sign extension after widening.
    	newValue = (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte) & 0xFFFFFFFFL;
   		this.setValue(newValue);
    }//end read(int)

    //.. create unsigned int from a given ByteBuffer
    public void read(ByteBuffer bb, int offset){
    	long newValue = 0;
    	int initial_pos = bb.position();
    	((Buffer) bb).position(offset);
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) bb.get()));
		int secondByte = (0x000000FF & ((int) bb.get()));
		int thirdByte = (0x000000FF & ((int) bb.get()));
		int fourthByte = (0x000000FF & ((int) bb.get()));
   		newValue = (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte) & 0xFFFFFFFFL;
   		this.setValue(newValue);
    	((Buffer) bb).position(initial_pos);
    }//end read(ByteBuffer)
    
    //.. create unsigned int from a given byte array
    public void read(byte bytes[], int offset){
    	long newValue = 0;
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) bytes[offset]));
   		int secondByte = (0x000000FF & ((int) bytes[offset+1]));
   		int thirdByte = (0x000000FF & ((int) bytes[offset+2]));
   		int fourthByte = (0x000000FF & ((int) bytes[offset+3]));
   		newValue = (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte) & 0xFFFFFFFFL;
   		this.setValue(newValue);
    }//end read(byte[])

    public byte[] write(){
    	byte[] result = new byte[4];
    	//.. write the unsigned int as a byte array
    	long tempValue = this.getValue();
        // Written big-endian. Bits above 32 are dropped, so 4294967297 is written as 0, 0, 0, 1.
        result[0] = (byte) ((tempValue & 0xFF000000L) >> 24);
        result[1] = (byte) ((tempValue & 0x00FF0000L) >> 16);
        result[2] = (byte) ((tempValue & 0x0000FF00L) >> 8);
        result[3] = (byte)  (tempValue & 0x000000FFL);
    	return result;
    }//end write()

    public boolean write(ByteBuffer bb, int offset){
    	boolean result = false;
    	//.. ensure sufficient size.
    	int bufferSize = (bb.limit() - 4);
    	// Returns false without writing unless four bytes fit between offset and the limit.
    	if (bufferSize < offset) {
    		return result;
    	}//end if
    	//.. write the unsigned int as a byte array
    	((Buffer) bb).position(offset);
    	byte[] buf = new byte[4];
    	long tempValue = this.getValue();
        buf[0] = (byte) ((tempValue & 0xFF000000L) >> 24);
        buf[1] = (byte) ((tempValue & 0x00FF0000L) >> 16);
        buf[2] = (byte) ((tempValue & 0x0000FF00L) >> 8);
        buf[3] = (byte)  (tempValue & 0x000000FFL);
    	// The relative put leaves the position at offset + 4 and ignores the buffer's byte order.
    	bb.put(buf);
    	return result = true;
    }//end write(ByteBuffer, int)

    public boolean write(byte[] bytes, int offset){
    	boolean result = false;
    	//.. ensure sufficient size
    	int bufferSize = (bytes.length - 4);
    	if (bufferSize < offset) {
    		return result;
    	}//end if
    	//.. write the unsigned int as four bytes
    	long tempValue = this.getValue();
        bytes[offset + 0] = (byte) ((tempValue & 0xFF000000L) >> 24);
        bytes[offset + 1] = (byte) ((tempValue & 0x00FF0000L) >> 16);
        bytes[offset + 2] = (byte) ((tempValue & 0x0000FF00L) >> 8);
        bytes[offset + 3] = (byte)  (tempValue & 0x000000FFL);
    	return result = true;
    }//end write(byte[], int)

    //.. accessor(s)/mutator(s)
	/**
	 * @return the unInt
	 */
	public long getValue() {
		return unInt;
	}

	/**
	 * @param unInt the unInt to set
	 */
	public void setValue(long unInt) {
		this.unInt = unInt;
	}

}//end class
