/*
 * Turns a comma-separated text packet, given as bytes, into typed fields: seven header values
 * followed by 39 x/y/z triples. parseDataText reads the tokens strictly in order, so each field is
 * fixed by its position in the packet. The getters, setters, toString, equals and hashCode all
 * work on the same protected fields. toString needs xyzPoints to be filled first, either by a
 * parse or by setXyzPoints. equals and hashCode compare the raw text in data as well as every
 * parsed value, and main runs one parse and then reads the results.
 */
package com.altenor.conversion;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Serializable, so a parsed packet and all its fields can be written as an object stream; each
 * instance holds the results of its last parse plus any later setter calls.
 */
public class HexParser implements Serializable{

	private static final String TAG = "HexParser";

	public static final long serialVersionUID = 4565476573765L;	
	public static String sampleData = "170,3,5,0,50006543,268,2,0,0,-4,0,2,0,0,2,-3,-3,2,0,-8,2,0,-4,0,1,-11,0,0,-11,-1,4,-13,-2,-1,-13,-2,5,-13,-3,7,-16,-4,7,-15,-6,8,-14,-4,10,-15,-10,8,-13,-10,4,-13,-10,5,-14,-13,3,-5,-19,5,229,56,-11,217,-70,-19,17,1,-35,-11,38,-4,6,29,22,24,10,-4,19,0,-7,13,-2,-6,7,0,1,8,1,6,7,1,4,8,1,1,8,-3,-2,6,0,-2,7,0,-3,10,-1,-2,11,-3,-1,14,4,-3,18,3,-5,15,1,-8";
	public static String sampleData1 = "170,3,5,1,50006543,268,0,-2,0,8,2,0,6,-1,-2,4,8,-1,6,-3,2,-8,7,-2,5,-5,2,3,-1,-3,-3,2,-5,4,-1,5,2,-4,1,9,0,0,6,2,6,260,-1,-1,1,-3,0,0,0,-2,3,0,0,3,0,0,7,9,-2,44,60,-29,-20,29,-27,-36,51,10,9,12,1,21,7,-9,7,10,5,-29,-6,-3,-8,-7,-4,-8,0,2,7,3,8,11,9,3,18,34,-16,-11,40,-10,-16,17,14,23,33,9,21,22,-3,26,10,0,-10,12,0,2,5,0,17,2,-2,1";
	public static String sampleData2 = "170,3,5,2,50006543,268,8,-2,0,8,0,0,6,0,-1,5,0,-1,6,-1,0,8,0,-2,5,-1,0,3,-1,-1,3,0,0,4,-1,0,2,0,0,5,0,0,6,24,65,145,123,-1,13,-35,60,40,10,-2,3,0,0,3,0,0,7,9,-2,44,60,-29,-20,29,-27,-36,51,10,9,12,1,21,7,-9,7,10,5,-29,-6,-3,-8,-7,-4,-8,0,2,7,3,8,11,9,3,18,34,-16,-11,40,-10,-16,17,14,23,33,9,21,22,-3,26,10,0,-10,12,0,2,5,0,17,2,-2,1";
	public static String sampleData3 = "170,3,5,3,50006543,268,2,0,0,-4,0,2,0,0,2,-3,-3,2,0,-8,2,0,-4,0,1,-11,0,0,-11,-1,4,-13,-2,-1,-13,-2,5,-13,-3,7,-16,-4,7,-15,-6,8,-14,-4,10,-15,-10,8,-13,-10,4,-13,-10,5,-14,-13,3,-5,-19,5,229,56,-11,217,-70,-19,17,1,-35,-11,38,-4,6,29,22,24,10,-4,19,0,-7,13,-2,-6,7,0,1,8,1,6,7,1,4,8,1,1,8,-3,-2,6,0,-2,7,0,-3,10,-1,-2,11,-3,-1,14,4,-3,18,3,-5,15,1,-8";
	public static String sampleData4 = "170,5,6,0,50006764,256,10,-8,5,23,-10,8,29,-10,8,25,-12,8,29,-11,12,25,-10,11,27,-10,12,28,-9,13,27,-8,16,32,-12,8,33,-7,15,30,-5,16,29,-6,19,28,-8,9,32,-3,8,32,-2,10,26,3,13,37,7,14,36,14,12,-2,745,-27,298,85,-236,-104,112,-25,36,40,8,-41,55,1,-30,15,8,26,22,5,60,32,13,31,28,30,13,36,20,9,34,16,5,25,8,0,16,7,8,13,2,4,13,0,12,1,3,19,-6,-1,22,-8,-6,27,-9,-2,26,-4,0,27";
	public static String sampleData5 = "170,5,6,0,50006764,267,10,-14,6,26,-20,4,25,-16,11,23,-15,6,26,-17,8,26,-9,8,30,-7,4,35,-4,10,29,2,6,32,7,2,30,8,10,33,12,5,32,13,10,28,18,7,31,15,4,30,17,9,28,18,8,25,23,-24,26,212,10,-9,360,-15,82,120,-27,-18,38,-45,-51,-2,-26,-7,8,15,32,19,16,31,9,14,21,6,6,20,22,-11,18,27,-17,22,20,-13,36,8,-4,34,-1,1,23,-2,-5,24,0,-14,24,2,-8,26,9,-12,29,-6,8,24,8,-4,30,12,-13,29";
	public static String sampleData6 = "170,5,6,0,50006764,270,10,-3,1,26,-2,5,24,-4,0,20,-3,0,27,-2,2,29,0,-2,27,1,-1,26,-1,0,27,0,1,26,6,2,29,5,5,35,6,7,29,8,-1,30,7,-2,29,12,3,37,14,-3,30,12,-1,27,17,-2,28,23,-7,20,358,-59,69,144,-64,28,37,-34,-45,63,15,-7,47,23,11,34,27,20,31,16,29,23,7,17,27,1,6,24,2,10,14,-3,3,16,-10,13,5,-9,20,1,-10,31,-7,-5,34,-8,-6,37,-11,-11,33,-9,-8,35,-8,-8,36,-10,-10,35";
	public static String sampleData7 = "170,5,6,0,50006764,271,10,-9,3,23,-10,-4,27,-7,1,23,-7,-3,28,-15,-3,25,-6,-3,28,-9,3,30,-7,2,32,-11,0,27,-4,3,26,0,-1,33,0,3,32,0,-1,35,6,-3,29,3,0,28,8,2,27,6,0,30,7,2,29,15,-29,21,380,53,18,5,-112,4,33,-32,4,31,-9,-10,23,20,32,24,25,26,22,22,10,26,4,4,27,-3,10,19,3,13,8,-11,20,4,-6,23,-7,-4,34,-10,-12,38,-10,-13,31,-12,-10,35,-14,-11,37,-6,-11,30,-7,-7,27,3,-10,30";
	public static String sampleData8 = "170,5,6,0,50006764,305,10,-8,3,22,-6,8,26,-12,10,27,-6,9,24,-6,4,24,-6,7,23,-2,10,29,-7,15,20,2,8,26,-2,10,26,-2,7,20,1,10,25,-1,8,29,7,14,28,4,11,28,8,10,31,9,7,27,14,4,28,134,-55,1,379,-91,17,-19,36,28,47,-81,-102,6,-22,-28,7,12,12,26,48,50,28,40,55,32,16,23,34,-9,1,32,-23,16,38,-14,14,29,-3,10,12,-9,23,8,-5,29,6,-3,26,4,-2,28,8,-3,28,6,1,26,7,-5,21,2,-8,17";
	public static String sampleData9 = "170,5,6,0,50006764,278,10,3,3,32,1,-1,29,7,1,35,3,7,36,8,3,36,6,-2,37,5,0,39,5,0,30,2,-1,28,4,6,32,3,1,36,3,3,32,6,-3,36,2,6,35,2,6,35,6,1,31,3,1,32,5,0,33,1,1,38,10,41,228,26,105,129,54,122,43,59,82,6,50,59,36,34,51,60,19,46,70,17,41,69,30,42,52,32,42,52,32,41,53,33,40,57,36,29,55,32,32,46,28,31,48,28,34,52,31,45,45,24,46,36,21,55,31,14,63,22";
	public static String sampleData10 = "170,5,6,0,50006764,289,10,69,-9,75,78,-9,80,80,-7,78,80,3,75,83,7,77,88,13,68,91,13,64,101,18,58,103,31,51,103,31,43,109,32,30,108,35,19,111,43,5,120,47,-18,126,48,-52,124,40,-72,131,34,-86,134,25,-95,140,12,-99,139,-4,-99,139,-11,-96,140,-20,-82,126,-15,-76,124,-22,-49,112,-17,-42,111,-8,-34,110,-7,-19,100,-1,-6,104,1,0,101,5,2,94,6,3,93,16,-1,99,21,-11,96,19,-11,93,28,-18,99,29,-31,102,29,-37,102,30,-33,92,36,-26";
	protected String data;
	protected int packetType;
	protected String serialNumber;
	protected double temperature;
	/**
	 * Holds 39 rows of x, y, z, each one tenth of its packet token; it stays null until a parse or
	 * setXyzPoints fills it.
	 */
	protected double [][] xyzPoints;
	protected int productType;
	protected int firmwareNumber;
	protected int packetId;
	protected int batteryLife;

/**
 * Bad numeric tokens surface as NumberFormatException, which is itself an
 * IllegalArgumentException, so callers can catch a single type for bad input.
 */
public void parseDataText(byte[] buffer) throws IllegalArgumentException{
		
		if (buffer == null) {
			throw new IllegalArgumentException("Exception in method parseDataText(byte[] buffer): buffer is null.");
		}//end if

		// Assigned before any check, so a rejected buffer still replaces data; a failure partway
		// also leaves the earlier fields updated and the later ones from the previous parse. The
		// bytes are decoded with the platform default charset.
		data = new String(buffer);

		String sample = data;

		StringTokenizer buffList;
		String delims = new String(",");

			buffList = new StringTokenizer(sample, delims);
			// Exactly 124 tokens are needed: 7 header values plus 39 × 3 coordinates = 124.
			// StringTokenizer skips empty tokens, so "1,,2" counts as two tokens, not three.
			if (buffList.countTokens() != 124) {
				throw new IllegalArgumentException("Exception in method parseDataText(byte[] buffer): buffer has to have 125 values and had: "+(buffList.countTokens()+1)+", buffer:"+data);
			}//end if
			
			//.. set the product type (as int) from the last three characters of the first token.
			String productTypeStr = buffList.nextToken();
			// Keeps only the last three characters, e.g. "00170" → "170" → 170, while "170" stays
			// 170. A token shorter than three characters makes substring throw
			// StringIndexOutOfBoundsException.
			productTypeStr = productTypeStr.substring(productTypeStr.length()-3, productTypeStr.length());
			this.productType = Integer.valueOf(productTypeStr);
			
			//.. set the firmware number (as int).
			String firmwareNumberStr = buffList.nextToken();
			this.firmwareNumber = Integer.valueOf(firmwareNumberStr);
			
			//.. set the packet type (as int).
			String packetTypeStr = buffList.nextToken();
			this.packetType = Integer.valueOf(packetTypeStr);
			
			//.. set the packet ID (as int).
			String packetIdStr = buffList.nextToken();
			this.packetId = Integer.valueOf(packetIdStr);
			
			//.. set the Device Serial Number (as a String).
			this.serialNumber = buffList.nextToken();
			
			//.. set the temperature (raw value * 0.18 + 32).
			String tempStr = buffList.nextToken();
			// Short.valueOf rejects values outside -32768..32767 with NumberFormatException.
			// Worked example: 268 → 268 × 0.18 + 32 = 80.24, and 250 → 45 + 32 = 77.0.
			short tempShort = Short.valueOf(tempStr);
			this.temperature = ((tempShort * 0.18) + 32.0d);
			
			//.. set the remaining battery life
			this.batteryLife = Integer.valueOf(buffList.nextToken());
			
			//.. set the x y z coords.
			int[] dims = {39, 3};
			// Equivalent to new double[39][3]. The 39 rows take the remaining 117 tokens exactly,
			// so once the count check passes the loop never runs out of tokens.
			xyzPoints = (double [][]) Array.newInstance(double.class, dims);
			for (int i = 0; i < xyzPoints.length ; i++) {
				String xStr = buffList.nextToken();
				String yStr = buffList.nextToken();
				String zStr = buffList.nextToken();
				
				//.. multiply each of the xyz coordinates by 0.1.
				xyzPoints[i][0] = Double.valueOf(xStr) * 0.1d;
				xyzPoints[i][1] = Double.valueOf(yStr) * 0.1d;
				xyzPoints[i][2] = Double.valueOf(zStr) * 0.1d;
			}//end for

	}//end parseDataText

	public static void main(String[] args) {

		String sample1 = "170,3,5,0,15350663,250,2,0,0,-4,0,2,0,0,2,-3,-3,2,0,-8,2,0,-4,0,1,-11,0,0,-11,-1,4,-13,-2,-1,-13,-2,5,-13,-3,7,-16,-4,7,-15,-6,8,-14,-4,10,-15,-10,8,-13,-10,4,-13,-10,5,-14,-13,3,-5,-19,5,229,56,-11,217,-70,-19,17,1,-35,-11,38,-4,6,29,22,24,10,-4,19,0,-7,13,-2,-6,7,0,1,8,1,6,7,1,4,8,1,1,8,-3,-2,6,0,-2,7,0,-3,10,-1,-2,11,-3,-1,14,4,-3,18,3,-5,15,1,-8";

		HexParser hp = new HexParser();
		// With sample1 the header gives productType 170, firmwareNumber 3, packetType 5, packetId
		// 0, serialNumber "15350663", temperature 250 × 0.18 + 32 = 77.0 and batteryLife 2.
		hp.parseDataText(sample1.getBytes());
		StringBuilder packetData = new StringBuilder();
		packetData.append(Calendar.getInstance().getTime().toString());
		packetData.append(" - AlteNor packet bitwise parsed values (DataPacketFragment not null, used).  ");
		packetData.append("ProductType: ");
		packetData.append(hp.getProductType());
		packetData.append(", ");
		packetData.append("FirmwareNumber: ");
		packetData.append(hp.getFirmwareNumber());
		packetData.append(", ");
		packetData.append("PacketType: ");
		packetData.append(hp.getPacketType());
		packetData.append(", ");
		packetData.append("SerialNumber: ");
		packetData.append(hp.getSerialNumber());
		packetData.append(", ");
		packetData.append("Temperature: ");
		packetData.append(hp.getTemperature());
		packetData.append(", Battery Life: ");
		packetData.append(hp.getBatteryLife());
		
		System.out.println(packetData.toString());
		
		hp.getXyzPoints();

	}//end static main



	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		// Only replaces the raw text; the parsed fields are not recomputed, but equals and
		// hashCode will see the new value.
		this.data = data;
	}
	

	@Override
	public String toString() {
		String out = new String("AlteNor packet parsed values.  ProductType: "+ this.productType +", FirmwareNumber:"+ this.firmwareNumber+", PacketType:"+this.packetType+", PacketId:"+this.packetId+", SerialNumber:"+this.serialNumber+", Temperature:"+this.temperature+", Battery Life:"+this.batteryLife);
		// Appends one segment per row; xyzPoints must be non-null here, or reading its length
		// throws NullPointerException.
		for (int i = 0; i < xyzPoints.length; i++) {
			out = out + "AlteNor packet XYZ["+i+"] values, X: "+this.xyzPoints[i][0]+", Y: "+this.xyzPoints[i][1]+", Z: "+this.xyzPoints[i][2];
		}//end for
		return out;
	}

	/**
	 * @return the productType
	 */
	public int getProductType() {
		return productType;
	}

	/**
	 * @param productType the productType to set
	 */
	public void setProductType(int productType) {
		this.productType = productType;
	}

	/**
	 * @return the firmwareNumber
	 */
	public int getFirmwareNumber() {
		return firmwareNumber;
	}

	/**
	 * @param firmwareNumber the firmwareNumber to set
	 */
	public void setFirmwareNumber(int firmwareNumber) {
		this.firmwareNumber = firmwareNumber;
	}

	/**
	 * @return the packetType
	 */
	public int getPacketType() {
		return packetType;
	}

	/**
	 * @param packetType the packetType to set
	 */
	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the temperature
	 */
	public double getTemperature() {
		return temperature;
	}

	/**
	 * @param temperature the temperature to set
	 */
	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	/**
	 * @return the xyzPoints
	 */
	public double[][] getXyzPoints() {
		// Returns the internal array itself, so writing into it changes this object's state and
		// its hashCode.
		return xyzPoints;
	}

	/**
	 * @param xyzPoints the xyzPoints to set
	 */
	public void setXyzPoints(double[][] xyzPoints) {
		// Keeps the caller's reference. The array need not be 39 × 3: toString prints however many
		// rows it has and reads columns 0 to 2 of each, so every row needs at least three entries.
		this.xyzPoints = xyzPoints;
	}

	/**
	 * @return the batteryLife
	 */
	public int getBatteryLife() {
		return batteryLife;
	}

	/**
	 * @param batteryLife the batteryLife to set
	 */
	public void setBatteryLife(int batteryLife) {
		this.batteryLife = batteryLife;
	}
	
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines every field that equals compares, multiplying by 31 at each step, so equal
		// objects get equal hashes.
		int result = 1;
		result = (31 * result) + batteryLife;
		result = (31 * result) + ((data == null) ? 0 : data.hashCode());
		result = (31 * result) + firmwareNumber;
		result = (31 * result) + packetId;
		result = (31 * result) + packetType;
		result = (31 * result) + productType;
		result = (31 * result) + ((serialNumber != null) ? serialNumber.hashCode() : 0);
		long temp;
		temp = Double.doubleToLongBits(temperature);
		// Folds the 64-bit pattern of temperature into an int by XOR-ing its high and low halves,
		// the same result Double.hashCode gives.
		result = (31 * result) + (int) (temp ^ (temp >>> 32));
		// deepHashCode hashes the row contents rather than array identity and gives 0 for null.
		result = (31 * result) + Arrays.deepHashCode(xyzPoints);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a HexParser even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		HexParser other = (HexParser) obj;
		if (batteryLife != other.batteryLife)
			return false;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		if (firmwareNumber != other.firmwareNumber)
			return false;
		if (packetId != other.packetId)
			return false;
		if (packetType != other.packetType)
			return false;
		if (productType != other.productType)
			return false;
		if (serialNumber == null) {
			if (other.serialNumber != null)
				return false;
		} else if (!serialNumber.equals(other.serialNumber))
			return false;
		// Comparing bit patterns makes NaN equal to NaN and tells 0.0 from -0.0, which keeps
		// equals consistent with the hash above.
		if (Double.doubleToLongBits(temperature) != Double
				.doubleToLongBits(other.temperature))
			return false;
		// Compares rows element by element; two null arrays count as equal.
		if (!Arrays.deepEquals(xyzPoints, other.xyzPoints))
			return false;
		return true;
	}

}//end class
