package com.altenor.conversion;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Holds an unsigned 8-bit value, 0 to 255, in a short so it never turns negative.
 */
public class uByte {
	private short unByte;
	//.. constructors
    public uByte() {
    	
    }//end default constructor

    //.. constructor with byte parameter
    public uByte(byte unsigned) {
    	this.read(unsigned);
    }//end constructor with byte parameter

    //.. constructor with short parameter
    public uByte(short tobecomeunsigned) {
    	this.setValue(tobecomeunsigned);
    }//end constructor with short parameter

    //.. constructor with ByteBuffer parameter
    public uByte(ByteBuffer bb, int offset) {
    	this.read(bb, offset);
    }//end constructor with ByteBuffer parameter

    //.. constructor with byte array parameter
    public uByte(byte bytes[], int offset) {
    	this.read(bytes, offset);
    }//end constructor with byte array parameter

    //.. create unsigned byte from a given byte
    public void read(byte value){
    	short newValue = 0;
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) value));
   		newValue = (short) (firstByte);
   		this.setValue(newValue);
    }//end read(byte)

    //.. create unsigned byte from a given ByteBuffer
    public void read(ByteBuffer bb, int offset){
    	short newValue = 0;
    	// The position is saved and put back, so a successful read does not move it. If get fails,
    	// the position stays at offset.
    	int initial_pos = bb.position();
    	((Buffer) bb).position(offset);
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) bb.get()));
   		newValue = (short) (firstByte);
   		this.setValue(newValue);
    	((Buffer) bb).position(initial_pos);
    }//end read(ByteBuffer)
    
    //.. create unsigned byte from a given byte array
    public void read(byte bytes[], int offset){
    	short newValue = 0;
    	//.. parse the value, as unsigned
   		int firstByte = (0x000000FF & ((int) bytes[offset]));
   		newValue = (short) (firstByte);
   		this.setValue(newValue);
    }//end read(byte[])

    public byte write(){
    	byte result;
    	//.. write the unsigned byte as a byte
    	result = (byte) (this.getValue() & 0x000000FF );
    	return result;
    }//end write()

    public boolean write(ByteBuffer bb, int offset){
    	boolean result = false;
    	//.. ensure sufficient size.
    	int bufferSize = (bb.limit() - 1);
    	// Returns false without writing when offset is past the last index inside the limit. A
    	// negative offset passes this check and makes position throw.
    	if (bufferSize < offset) {
    		return result;
    	}//end if
    	//.. write the unsigned byte as a byte
    	((Buffer) bb).position(offset);
    	// Unlike read, this leaves the position at offset + 1.
    	bb.put((byte) (this.getValue() & 0x000000FF ));
    	return result = true;
    }//end write(ByteBuffer, int)

    public boolean write(byte[] bytes, int offset){
    	boolean result = false;
    	//.. ensure sufficient size
    	int bufferSize = (bytes.length - 1);
    	if (bufferSize < offset) {
    		return result;
    	}//end if
    	//.. write the unsigned byte as a byte
    	bytes[offset] = (byte) (this.getValue() & 0x000000FF );
    	return result = true;
    }//end write(byte[], int)

    public byte[] writeByteArray(){
    	byte[] result = new byte[1];
    	//.. write the unsigned byte as a byte array
    	result[0] = (byte) (this.getValue() & 0x000000FF );
    	return result;
    }//end writeByteArray()

    //.. accessor(s)/mutator(s)
	/**
	 * @return the unByte
	 */
	public short getValue() {
		return unByte;
	}

	/**
	 * @param unByte the unByte to set
	 */
	public void setValue(short unByte) {
		this.unByte = unByte;
	}

}//end class
