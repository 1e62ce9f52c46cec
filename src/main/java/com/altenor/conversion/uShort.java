package com.altenor.conversion;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Holds an unsigned 16-bit value, 0 to 65535, in a char, Java's only unsigned primitive type.
 */
public class uShort {
	private char unShort;
	//.. constructors
    public uShort() {
    	
    }//end default constructor

    //.. constructor with short parameter
    public uShort(short unsigned) {
    	this.read(unsigned);
    }//end constructor with short parameter

    //.. constructor with char parameter
    public uShort(char tobecomeunsigned) {
    	this.setValue(tobecomeunsigned);
    }//end constructor with char parameter

    //.. constructor with ByteBuffer parameter
    public uShort(ByteBuffer bb, int offset) {
    	this.read(bb, offset);
    }//end constructor with ByteBuffer parameter

    //.. constructor with byte array parameter
    public uShort(byte bytes[], int offset) {
    	this.read(bytes, offset);
    }//end constructor with byte array parameter

    //.. create unsigned short from a given short
    public void read(short value){
    	char newValue = 0;
    	//.. parse the value, as unsigned
    	byte[] buf={0,0};
    	ByteBuffer bb = ByteBuffer.wrap(buf);
    	// Written big-endian into buf, then reassembled, so short -1 becomes 65535.
    	bb.putShort(value);
    	int firstByte = (0x000000FF & ((int) buf[0]));
    	int secondByte = (0x000000FF & ((int) buf[1]));
   		newValue = (char) (firstByte << 8 | secondByte);
   		this.setValue(newValue);
    }//end read(short)

    //.. create unsigned short from a given ByteBuffer
    public void read(ByteBuffer bb, int offset){
    	char newValue = 0;
    	int initial_pos = bb.position();
    	((Buffer) bb).position(offset);
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) bb.get()));
		int secondByte = (0x000000FF & ((int) bb.get()));
   		newValue = (char) (firstByte << 8 | secondByte);
   		this.setValue(newValue);
    	((Buffer) bb).position(initial_pos);
    }//end read(ByteBuffer)
    
    //.. create unsigned short from a given byte array
    public void read(byte bytes[], int offset){
    	char newValue = 0;
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) bytes[offset]));
   		// offset + 1 must be a valid index, else ArrayIndexOutOfBoundsException.
   		int secondByte = (0x000000FF & ((int) bytes[offset+1]));
   		newValue = (char) (firstByte << 8 | secondByte);
   		this.setValue(newValue);
    }//end read(byte[])

    public byte[] write(){
    	byte[] result = new byte[2];
    	//.. write the unsigned short as a byte array
    	char tempValue = this.getValue();
        // High byte first, matching the read methods, so a value written and read back is
        // unchanged.
        result[0] = (byte) ((tempValue & 0xFF00) >> 8);
        result[1] = (byte)  (tempValue & 0x000000FF);
    	return result;
    }//end write()

    public boolean write(ByteBuffer bb, int offset){
    	boolean result = false;
    	//.. ensure sufficient size.
    	int bufferSize = (bb.limit() - 2);
    	// Returns false without writing unless two bytes fit between offset and the limit. A
    	// negative offset passes this check and makes position throw.
    	if (bufferSize < offset) {
    		return result;
    	}//end if
    	//.. write the unsigned short as a byte array
    	((Buffer) bb).position(offset);
    	byte[] buf = new byte[2];
    	char tempValue = this.getValue();
        buf[0] = (byte) ((tempValue & 0xFF00) >> 8);
        buf[1] = (byte)  (tempValue & 0x000000FF);
    	// The position is left at offset + 2.
    	bb.put(buf);
    	return result = true;
    }//end write(ByteBuffer, int)

    public boolean write(byte[] bytes, int offset){
    	boolean result = false;
    	//.. ensure sufficient size
    	int bufferSize = (bytes.length - 2);
    	if (bufferSize < offset) {
    		return result;
    	}//end if
    	//.. write the unsigned short as two bytes
    	char tempValue = this.getValue();
        bytes[offset + 0] = (byte) ((tempValue & 0xFF00) >> 8);
        bytes[offset + 1] = (byte)  (tempValue & 0x000000FF);
    	return result = true;
    }//end write(byte[], int)

    //.. accessor(s)/mutator(s)
	/**
	 * @return the unShort
	 */
	public char getValue() {
		return unShort;
	}

	/**
	 * @param unShort the unShort to set
	 */
	public void setValue(char unShort) {
		this.unShort = unShort;
	}

}//end class
