/*
 * Downloads an HTML page and flattens its table cells into one map per room. down fetches the
 * page, and resolve walks every td element in document order, grouping the cells into ten-cell
 * rows.
 */
package cheng.lnappofgd.modules;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ClassRoom {

	/**
	 * Fetches the page with a 20-second timeout. Any I/O failure yields null, and resolve also
	 * answers null in that case.
	 */
	public Document down(String url) {
		Document doc = null;
		try {
			doc = Jsoup.connect(url).timeout(20000).execute().parse();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}

	public List<Map<String, String>> resolve(Document doc) {
		List<Map<String, String>> classroomList = new ArrayList<>();

		if (doc == null) {
			return null;
		}

		Elements element = doc.select("td");

		if (element != null) {
			// Skips the first 12 cells, then reads rows of 10: room, volume, kind and seven day
			// cells. For example, 32 cells give rows at 12 and 22. With 35 cells, the row at 32 is
			// incomplete, so the whole result becomes null.
			for (int i = 12, l = element.size(); i < l; i += 10) {
				// each row needs cells i .. i + 9
				if (i + 9 >= l) {
					return null;
				}

				Map<String, String> map = new HashMap<>();

				map.put("room", element.get(i).text());
				map.put("volume", element.get(i + 1).text());
				map.put("kind", element.get(i + 2).text());
				// Day cells keep their full HTML through toString, while the first three cells
				// keep only their text.
				map.put("monday", element.get(i + 3).toString());
				map.put("tuesday", element.get(i + 4).toString());
				map.put("wednesday", element.get(i + 5).toString());
				map.put("thursday", element.get(i + 6).toString());
				map.put("friday", element.get(i + 7).toString());
				map.put("saturday", element.get(i + 8).toString());
				map.put("sunday", element.get(i + 9).toString());

				classroomList.add(map);
			}
			return classroomList;
		} else {
			return null;
		}
	}
}
