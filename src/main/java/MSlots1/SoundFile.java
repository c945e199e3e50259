package MSlots1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over a resource held fully in memory, so players can read it from the start or
 * reset it.
 */
public class SoundFile extends InputStream
{

public byte[] bytes = null; 	
public int[] samples = null;
public int Position = 0;
public int Size = 0;


public int available() { return Size - Position; }
public void close() { return; }
public void mark(int readLimit) { return; }
public int read()
{ if (Position < Size) { return samples[Position++]; } else { return -1; } }
public void reset() { Position = 0; }
public boolean markSupported() { return false; }
public boolean IsValid() { if(Size == 0){return false;}else{return true;} } 

public long skip (long skip_amount)
{ 
	// A request past the end stops at the end, and a negative one skips nothing.
	if(skip_amount > Size - Position)
	{
		skip_amount = Size - Position;
	}	
	if(skip_amount < 0)
	{
		skip_amount = 0;
	}
	Position += (int)skip_amount;
	
	return skip_amount;
}
	

//Loads file contents into both the byte array and the int sample array
public void Load(String File)
{	
	byte[] buffer = null;
	int data = 0;
    InputStream is; 	
    ByteArrayOutputStream baos;
    
    //Clear existing data for new file
    Size = 0;
	
    // The resource is read twice, once to size it and once to fill samples.
    if ((is = getClass().getResourceAsStream(File)) == null ) 
	{  
    	 System.out.print("Sound no stream. " + File + "\n");
    	 return; 
     }
     
    
	
    //Load File Into Byte Array
     baos = new ByteArrayOutputStream();
      
     while(true)
     {
	    // A read error leaves data at its last value, so the loop can go on writing that byte.
	    try {data = is.read();} catch (IOException ioe) { ioe.printStackTrace();  }
      	if(data != -1) { baos.write(data); }
      	else {break;}
     }
    
     //Get the complete file (variable size)
     buffer = baos.toByteArray();
     // Size is set before samples exists; a missing resource leaves Size at zero, and IsValid then
     // reports false.
     Size = buffer.length;
	    
     //Unload Stream
	    try  {is.close();} catch (IOException ioe) { ioe.printStackTrace();  }
    
	    //Get streams for getting data
	    is = getClass().getResourceAsStream(File);
    
    
	    //Store Byte data and empty sample array
    
		data = 0;
		int InsPos = 0;
	    bytes = buffer; 
	    // The int array is sized from the first read, so the second read must give exactly the
	    // same bytes.
	    samples = new int[Size];
	
	    //Store Array Of Bytes Into Int Array
	    while(true)
	    {
		    try {data = is.read();} catch (IOException ioe) { ioe.printStackTrace();  }
	      	if(data != -1) { samples[InsPos++] = data; }
	      	else {break;}
	    }
      
	    //Free Memory By Unloading Stream	      
	    try  {is.close();} catch (IOException ioe) { ioe.printStackTrace();  }  	       
}



}
