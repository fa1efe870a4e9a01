/*
 * Extracts one language pair's content from a zip in the app's assets into outputDir, using two
 * passes over the asset. The first pass keeps entries whose names start with the from/to pair set
 * in Defaults. It sends game JSON entries to importWordsFromEntry, writes the other entries to
 * disk, and collects lesson ids from the pair's lesson details file. The second pass reopens the
 * asset and extracts only directories and lesson.json files that belong to those ids. Every write
 * path goes through entryPath, which keeps output inside outputDir.
 */
package com.SyleNex.common.unzip;

import android.content.Context;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ContentUnzipper
{
	/**
	 * Asset-relative path, opened through context.getAssets() at the start of each pass.
	 */
	public String assetPath;
	public String outputDir;
	public Context context;
	public int flags;
	
	public ContentUnzipper(Context context, String assetPath, String outputDir, int flags)
	{
		super();
		this.context = context;
		this.assetPath = assetPath;
		this.outputDir = outputDir;
		this.flags = flags;
	}
	
	/**
	 * Creates the directory for dirName if it is missing, but returns silently, creating nothing,
	 * when entryPath rejects the name as leaving outputDir.
	 */
	public final void ensureDirectory(String dirName)
	{
		try {
			entryPath(dirName);
		} catch (IOException e) {
			return;
		}
		File fd = new File(CommonHelpers.appendTwoAndReturn(new StringBuilder(), outputDir , dirName));
		if (!fd.isDirectory()) {
			fd.mkdirs();
		}
	}

	/**
	 * Returns outputDir + name, or throws IOException when the canonical target is neither the
	 * base nor inside it. The base is the parent of outputDir + "x", so for "/data/files/" it is
	 * "/data/files". A name such as "../x.json" then resolves to "/data/x.json" and is rejected.
	 * Adding the separator to the prefix keeps a sibling such as "/data/files2" from passing
	 * startsWith.
	 */
	private String entryPath(String name) throws IOException
	{
		String path = outputDir + name;
		String base = new File(outputDir + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return path;
	}
	
	public void unzip()
	{
		try  {
			ZipInputStream zis = new ZipInputStream(context.getAssets().open(assetPath));
			ZipEntry ze;
			int count;
			int i = 0;
			byte[] buffer = new byte[4096];
			Log.d("MissingTestOut","asetPath is "+assetPath);
			// An empty name creates outputDir itself; entryPath accepts it because the target
			// equals the base.
			ensureDirectory("");
			Defaults defaults = Defaults.getInstance(context);
			String fromString = defaults.fromLanguage;
			String toString = defaults.toLanguage;
			JSONObject unZippedObject = null;
			while ((ze = zis.getNextEntry()) != null)
			{
				try
				{
					String fileName = ze.getName();
					Log.d("MissingTestOut", "fileName is " + fileName +" from: "+fromString+" to: "+toString);


					//					Only extract when zip entry is for the language pairs that we are interested in
					if(fileName.startsWith(fromString+"_to_"+toString) || fileName.startsWith(fromString.toLowerCase(Locale.US)+"_to_"+toString.toLowerCase(Locale.US))){
						/*
						 * Import games data from zip files if available
						 */
						if(fileName.endsWith("Sangria.json") || fileName.endsWith("Taco.json")) {
							Log.d("MissingTestOut","GAMESSS");
							// Both game names are parsed from the stream and never written to
							// outputDir.
							importWordsFromEntry(ze, zis);
						} else {

							Log.d("MissingTestOut","Else games");

							boolean isDetails = false;
							// Unlike the prefix test, which also accepts the names as stored, this
							// must match the lowercased pair exactly: from "English" to "Spanish"
							// gives "english_to_spanish_lesson_details.json".
							String check = fromString.toLowerCase(Locale.US)+"_to_"+toString.toLowerCase(Locale.US)+"_lesson_details.json";

							if (fileName.equals(check)) {
								Log.d("MissingTestOut","IsDetails is True");
								isDetails = true;

							}
							FileOutputStream fout = new FileOutputStream(entryPath(ze.getName()));
							Log.d("MissingTestOut","fos conditiion "+outputDir + ze.getName());
							// The details bytes are copied here while they stream to disk, so the
							// file can be parsed after the write without reading the entry a
							// second time.
							ByteArrayOutputStream details = new ByteArrayOutputStream();
							try {
								while ((count = zis.read(buffer)) > 0) {
									fout.write(buffer, 0, count);
									if (isDetails) {
										Log.d("MissingTestOut","fileNameIs conditiion ");
										details.write(buffer, 0, count);
									}
								}
								fout.flush();
							} finally {
								fout.close();
							}
							if(isDetails) {
								Log.d("MissingTestOut","isDetails is "+isDetails);
								// The details file must be a JSON array of objects. Each "id"
								// becomes a key with an empty value, so unZippedObject acts as a
								// set of lesson ids. If parsing fails, the exception is caught
								// below and unZippedObject stays unchanged.
								JSONArray _data = new JSONArray(details.toString("UTF-8"));
								Log.d("MissingTestOut",_data.length()+" _data is "+ _data);
								unZippedObject = new JSONObject();
								for(i = 0; i < _data.length(); i++){
									JSONObject lessonObject = _data.getJSONObject(i);
									String id = lessonObject.optString("id");
									unZippedObject.put(id,"");
								}
							}
						}

					}
				}
				catch (Throwable e)
				{
					// Failures stay within one entry: the catch logs only in debug mode, and the
					// finally closes the entry so getNextEntry can move on.
					if(CAUtility.isDebugModeOn)CAUtility.printStackTrace(e);
				}
				finally
				{
					zis.closeEntry();
				}
			}
			zis.close();
			//see if any lessons are present , if present extract them
			if(unZippedObject != null){
				Log.d("MissingTestOut","sggwtydg: "+assetPath);

				// Reopened because a ZipInputStream only reads forward; this pass ignores the
				// language prefix and filters by lesson id alone.
				ZipInputStream zis1 = new ZipInputStream(context.getAssets().open(assetPath));
				while ((ze = zis1.getNextEntry()) != null) {
					try {
						String fileName = ze.getName();
						Log.d("MissingTestOutNew", "sggwtydg fileName" + fileName);
						// the first path segment is the lesson id
						String[] directory = fileName.split("/");
						if (ze.isDirectory()){
							Log.d("MissingTestOutNew", "Isdirect");
							String lesson = directory[0];
							if (unZippedObject.has(lesson)){
								ensureDirectory(fileName);
							}
						} else {
							if (fileName.endsWith("lesson.json")) {
								String lesson = directory[0];
								if (unZippedObject.has(lesson)) {
									// The write needs the lesson's directory to exist, and only
									// this pass's directory entries create it.
									FileOutputStream fout = new FileOutputStream(entryPath(fileName));
									try {
										while ((count = zis1.read(buffer)) > 0) {
											fout.write(buffer, 0, count);
										}
										fout.flush();
									} finally {
										fout.close();
									}
								}
							}
						}
					} catch (Throwable e) {
						if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
					} finally {
						zis1.closeEntry();
					}

				}
				zis1.close();
			}
		}
		catch(FileNotFoundException e)
		{
			// Reached when the asset cannot be opened or reading the next entry fails; unzip still
			// returns normally.
			Log.d("MissingTestOut","CAtxccsm");
			if(CAUtility.isDebugModeOn)CAUtility.printStackTrace(e);
		}
		catch(IOException e1)
		{
			Log.d("MissingTestOut","Catvcv l;;iw7");
			if(CAUtility.isDebugModeOn)CAUtility.printStackTrace(e1);
		}
	}
	
	/*
	 * Read games ZIP entry data using stream; Taco entries trigger the User Words database update
	 */
	public static void importWordsFromEntry(ZipEntry entry, ZipInputStream zipinputstream) throws Throwable {
		// Reads the rest of the current entry as UTF-8 and joins lines without their breaks, which
		// keeps JSON text valid. The reader is left open, since closing it would close
		// zipinputstream, which the caller keeps reading. A body that is not a JSON object with a
		// "data" array throws JSONException, which reaches the caller's per-entry catch.
		StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(zipinputstream, "UTF-8"));
        String line = "";
        while ((line = in.readLine()) != null) {
        	sb.append(line);
        }
        String data = sb.toString();
        
		JSONObject json =  new JSONObject(data);
		JSONArray usersWordsArray = json.getJSONArray("data");
		if(!entry.getName().endsWith("Sangria.json") && entry.getName().endsWith("Taco.json")) {
			new DatabaseInterface(CAApplication.getApplication()).addUserWordsToDatabase(null);
		}
	}
}
