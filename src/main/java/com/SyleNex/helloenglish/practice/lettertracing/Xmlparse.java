/*
 * Parses a raw XML resource when the activity is created and, for each path element's d attribute,
 * keeps the string in pathData along with offsets of every "M" and every lowercase "c" in it.
 * Offsets from all paths pile up in moveIndexes and curveIndexes. Each path's new offsets are also
 * appended to comma-joined lists under the keys "M" and "c" in values. Each d string is split on
 * path command letters through splitUsingTokenizer and the pieces are logged. The root tag name is
 * then shown in a toast and every stored d string is logged.
 */
package com.SyleNex.helloenglish.practice.lettertracing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Xmlparse extends Activity{
	/**
	 * Offsets gathered across all paths in document order; the parsing loop explains how each
	 * offset is counted.
	 */
	public ArrayList<Integer> curveIndexes = new ArrayList<Integer>();
	public ArrayList<Integer> moveIndexes = new ArrayList<Integer>();
	/**
	 * Raw d attribute strings, one entry per path element that has one, in document order.
	 */
	public ArrayList<String>pathData =  new ArrayList<String>();
	public Element rootElement;
	
	/**
	 * Key "M" maps to the comma-joined moveIndexes values and key "c" to the curveIndexes values.
	 */
	public HashMap<String,String>values = new HashMap<String,String>();
	

	   /**
	    * StringTokenizer treats each single character of delimiters as a separator and drops empty
	    * tokens, so splitting "M10 20c5" on "Mc " gives 10, 20 and 5.
	    */
	   public static String[] splitUsingTokenizer(String subject, String delimiters)

	   {

	      StringTokenizer strTkr = new StringTokenizer(subject, delimiters);

	      ArrayList<String> arrLis = new ArrayList<String>(subject.length());
	      

	      while(strTkr.hasMoreTokens())

	      {
	            arrLis.add(strTkr.nextToken());
	      }

	      return arrLis.toArray(new String[0]);

	   }    
	@Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			   rootElement = DocumentBuilderFactory.newInstance()          
			      .newDocumentBuilder()             //get root element          
				 .parse(getResources().openRawResource(R.raw.r1)).getDocumentElement(); 
			   NodeList nodelist= rootElement.getElementsByTagName("path");
			   for(int i=0;i<nodelist.getLength();i++){

			   Node currentchild=nodelist.item(i);
			   NodeList currentchildnodelist= currentchild.getChildNodes();
			   if(currentchild.getNodeName().equalsIgnoreCase("path")){
				   
				
				   NamedNodeMap namedNodeMap = currentchild.getAttributes();
				   
				   for(int j=0;j< namedNodeMap.getLength();j++){
					   
			
					Node currentnode=namedNodeMap.item(j);
					if(currentnode.getNodeName().equalsIgnoreCase("d")){
			
					String currentfill=currentnode.getTextContent();
					pathData.add(currentfill);
					int num=0;
					int moveStart=moveIndexes.size();
					String currentfillt=currentfill;
					// Each pass cuts the string just after the found M and adds that M's offset
					// within the remainder to num. A stored value is therefore the M's position
					// minus the count of earlier Ms, so "M1 2M3 4" yields 0 and then 3.
					while(currentfillt.indexOf("M")!=-1){
						int currentindex= currentfillt.indexOf("M");
						currentfillt=currentfillt.substring(currentfillt.indexOf("M")+1);
						num=num+currentindex;
						moveIndexes.add(num);
					}
					String currentfillcurve=currentfill;
					int currcurveindex=0;
					// Counts only lowercase c, using the same method; curveStart, like moveStart,
					// marks where this path's entries begin so the loops below append only those.
					int curveStart=curveIndexes.size();
					while(currentfillcurve.indexOf("c")!=-1){
						int currentindex= currentfillcurve.indexOf("c");
						currentfillcurve=currentfillcurve.substring(currentfillcurve.indexOf("c")+1);
						currcurveindex=currcurveindex+currentindex;
						curveIndexes.add(currcurveindex);
						
					}
					// Appends this path's offsets to the running "M" list, so a first path giving
					// 0 and 3 and a second giving 0 leave "0,3,0".
					for(int k=moveStart;k<moveIndexes.size();k++){
						
						String allmoveindexes =null;
						
					if(values.get("M")==null){
						allmoveindexes=String.valueOf(moveIndexes.get(k));

					}
					else{
						allmoveindexes=values.get("M");
						allmoveindexes=allmoveindexes+","+String.valueOf(moveIndexes.get(k));
					}
					values.put("M", allmoveindexes);
						}
					for(int k=curveStart;k<curveIndexes.size();k++){
					String allcurveindexes =null;
					if(values.get("c")==null){
						allcurveindexes=String.valueOf(curveIndexes.get(k));

					}
					else{
						allcurveindexes=values.get("c");
						allcurveindexes=allcurveindexes+","+String.valueOf(curveIndexes.get(k));
					}
					values.put("c", allcurveindexes);
					
						}
					Log.v("xml","values"+values);
					// StringTokenizer reads this as a set of separator characters, not a regex, so
					// the brackets and spaces split tokens as well.
					String regex = "[M L H V C S Q T A Z m l h v c s q t a z]";
					String sp[];
					sp=splitUsingTokenizer(currentfill,regex);
					for(int l=0;l<sp.length;l++){
						Log.v("xml","splitedtokenizer q["+l+"]"+ sp[l]);		
					}
					Log.v("xml", "currentfill"+currentfill);
					}


					
					}
				}
			  // Logs the name of each child node of the current path, text nodes included.
			  for(int j=0;j<currentchildnodelist.getLength();j++){
				  
				  Node children=currentchildnodelist.item(j);
				  Log.v("xml", "currentchild"+children.getNodeName());
			  }

			 			
			   
			   } 
				} 
				catch (ParserConfigurationException e){e.printStackTrace();}
				catch (SAXException e){e.printStackTrace();}         
	catch (IOException e){
		e.printStackTrace();}         
	// Shows the root element's tag name, then logs every stored d string.
	Toast.makeText(getApplicationContext(), rootElement.getTagName(), Toast.LENGTH_LONG).show();        
	for(int i=0;i<pathData.size();i++){
		Log.v("xml", "filling"+pathData.get(i));
	}
		
		}    

}
