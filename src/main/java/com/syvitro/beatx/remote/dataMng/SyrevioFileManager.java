/*
 * Classifies file names as audio or video by extension. It also parses a JSON listing of a folder
 * into a DataReceiveFileObject. Parsing reads "parent", the string array "all_files" and the
 * integer "type_box", skipping other keys. It then gives each listed file a full path, an id and a
 * type code taken from the hash of a one-letter tag.
 */
package com.syvitro.beatx.remote.dataMng;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.DataReceiveFileObject;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class SyrevioFileManager implements ISyrevioConstants
{
	private static final String TAG = SyrevioFileManager.class.getSimpleName();
	public static final String[] LIST_TYPE_VIDEO_FILES = { ".mpeg2", ".avi", ".mp4", ".mpg", ".mkv"};
	public static final String[] LIST_TYPE_AUDIO_FILES = { ".mp3", ".wav", ".flac", ".ogg"};

	/**
	 * Matches the suffix only in all-lowercase or all-uppercase form: "clip.MKV" and "clip.mkv"
	 * match, "clip.Mkv" does not.
	 */
	public static boolean isCorrectVideoType(String fileName)
	{
		for(String type : LIST_TYPE_VIDEO_FILES)
		{
			if(fileName.endsWith(type.toLowerCase(Locale.getDefault()))||fileName
					.endsWith(type.toUpperCase(Locale.getDefault()))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCorrectAudioType(File file)
	{
		return isCorrectAudioType(file.getName());
	}

	public static boolean isCorrectVideoType(File file)
	{
		return isCorrectVideoType(file.getName());
	}

	public static boolean isCorrectAudioType(String fileName)
	{
		for(String type : LIST_TYPE_AUDIO_FILES)
		{
			if(fileName.endsWith(type.toLowerCase(Locale.getDefault()))||fileName
					.endsWith(type.toUpperCase(Locale.getDefault()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for empty input or for any parse error, such as a non-string array element or a
	 * missing key-value pair.
	 */
	public static DataReceiveFileObject parsingListFileObject(String fileJson)
	{
		if(StringUtils.isEmptyString(fileJson)) return null;
		try
		{
			String parent = null;
			ArrayList<FileObject>listFiles = null;
			int typeBox = 0;

			// Type codes are the hashCode of one-character strings, which equals the character
			// code: "s" is 115, "t" is 116 and "u" is 117.
			String MEDIA_TYPE_FOLDER = "s";
			String MEDIA_TYPE_AUDIO = "t";
			String MEDIA_TYPE_VIDEO = "u";

			ByteArrayInputStream in = new ByteArrayInputStream(fileJson.getBytes(StandardCharsets.UTF_8));
			JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			reader.beginObject();
			while (reader.hasNext())
			{
				String name = reader.nextName();
				switch (name){
					case "parent":
						parent = reader.nextString();
						break;
					case "all_files":
						// A JSON null for the array is skipped, leaving listFiles null in the
						// result.
						if (reader.peek() == JsonToken.NULL)
						{
							reader.skipValue();
						}
						else
						{
							/* Read file */
							listFiles = new ArrayList<>();
							reader.beginArray();
							while (reader.hasNext())
							{
								String s = reader.nextString();
								listFiles.add(new FileObject(s));
							}
							reader.endArray();
						}
						break;
					case "type_box":
						typeBox = reader.nextInt();
						break;
					default:
						reader.skipValue();;
				}

				// Runs after every key, not once at the end, so files are relabelled each time. If
				// "parent" comes after "all_files", the later pass replaces paths built from a
				// null parent with the right ones.
				if(listFiles != null && listFiles.size() > 0)
				{
					for (FileObject item: listFiles)
					{
						// Example: parent "/mnt/usb" and name "a.mp3" give path "/mnt/usb/a.mp3"
						// and type 116. Without a parent the path starts with "null/".
						String itemPath = parent + "/" + item.getName();
						// The id is the path's String hash, so the same path always gets the same
						// id.
						int id = itemPath.hashCode();
						int type = MEDIA_TYPE_FOLDER.hashCode();
						if(isCorrectAudioType(itemPath))
						{
							type = MEDIA_TYPE_AUDIO.hashCode();
						}
						// Tested after audio, so a video match would overwrite an audio one;
						// anything matching neither keeps the folder code.
						if(isCorrectVideoType(itemPath))
						{
							type = MEDIA_TYPE_VIDEO.hashCode();
						}

						item.setPath(itemPath);
						item.setId(id);
						item.setType(type);
					}

				}
			}

			reader.endObject();
			reader.close();

			return new DataReceiveFileObject(parent, listFiles, typeBox);
		}
		catch (Exception ex)
		{
			DBLog.d(TAG, "------------>error parsing data" + ex.getMessage());
			ex.printStackTrace();
		}
		return null;
	}
}
