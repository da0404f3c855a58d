/*
 * Looks up one user's record in a remote list, trying three mirror endpoints in turn. getTable
 * sends a GET request and reads a JSON array from the page element with id "data". It returns the
 * first entry whose "sid" field equals the given username, serialized back to JSON.
 */
package cheng.lnappofgd.modules;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BlackMan {
    private static final String URL_TEMP = "http://mirror-one.example/blackman.php";
    private static final String URL_BACK = "http://mirror-two.example/blackman.php";
    private static final String URL_APP = "http://mirror-three.example/blackman.php";

    private Gson mGson = new Gson();

    public String getTable(String username) {
        JsonObject jsonObject = new JsonObject();
        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "3");
        Document doc = null;
        // Each mirror is tried only after the previous request throws, and each uses a 2-second
        // timeout. If all three fail, the result is null.
        try {
            doc = Jsoup.connect(URL_TEMP).data(data).timeout(2000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                doc = Jsoup.connect(URL_BACK).data(data).timeout(2000).get();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    doc = Jsoup.connect(URL_APP).data(data).timeout(2000).get();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        // A page without a "data" element is treated like a failed request.
        if (doc == null || doc.getElementById("data") == null) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        try {
            jsonArray = mGson.fromJson(doc.getElementById("data").text(), JsonArray.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

        // Stops at the first match, and when no entry matches, the empty object is returned as
        // "{}". username must not be null, and every entry needs a string "sid".
        for (int i = 0; i < jsonArray.size(); i++) {
            if (username.equals(jsonArray.get(i).getAsJsonObject().get("sid").getAsString())) {
                jsonObject = jsonArray.get(i).getAsJsonObject();
                break;
            }
        }

        return mGson.toJson(jsonObject);
    }
}
