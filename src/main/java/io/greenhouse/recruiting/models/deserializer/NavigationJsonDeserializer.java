/*
 * Turns a JSON object into a Navigation by reading it as a tree. The base web and API URLs come
 * from the top level. The href, url and title come from the nested "navigate" object when there is
 * one, and from the top level otherwise. Any missing key leaves its value null.
 */
package io.greenhouse.recruiting.models.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.utils.GHLog;

import java.io.IOException;

public class NavigationJsonDeserializer extends StdDeserializer<Navigation> {

    private static final String LOG_TAG = NavigationJsonDeserializer.class.getName();

    private static final String FIELD_NAVIGATE = "navigate";

    public NavigationJsonDeserializer() {
        // Passes null to StdDeserializer as the value class.
        this(null);
    }

    public NavigationJsonDeserializer(Class<?> vc) { super(vc); }

    @Override
    public Navigation deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {

        try {

            ObjectCodec oc = jp.getCodec();

            // Without a codec the parser cannot build a tree, so a Navigation with all five values
            // null is returned instead of failing.
            if(oc == null) {
                GHLog.e(LOG_TAG, "Somehow the ObjectCodec is null. Deserialization is not possible. Returning a stub!");
                return new Navigation(null, null, null, null, null);
            }

            JsonNode node = oc.readTree(jp);

            String href         = null,
                    url         = null,
                    title       = null,
                    baseWebUrl  = null,
                    baseApiUrl  = null;

            if(node != null) {

                // The two base URLs are read before the node is replaced by its "navigate" child,
                // so they come only from the outer object. For example,
                // {"base_web_url":"w","navigate":{"href":"h"}} gives baseWebUrl "w" and href "h",
                // with url, title and baseApiUrl left null.
                if(node.has("base_web_url")) {
                    baseWebUrl = node.get("base_web_url").asText();
                }

                if(node.has("base_api_url")) {
                    baseApiUrl = node.get("base_api_url").asText();
                }

                // Link fields may be nested under "navigate"
                if(node.has(FIELD_NAVIGATE))
                    node = node.get(FIELD_NAVIGATE);

                // asText returns the text form of any node type, so a numeric value such as 5
                // becomes "5".
                if(node.has("href"))
                    href = node.get("href").asText();

                if(node.has("url"))
                    url = node.get("url").asText();

                if(node.has("title"))
                    title = node.get("title").asText();
            }

            return new Navigation(href, url, title, baseWebUrl, baseApiUrl);

        }
        catch(IOException ioe) {
            // Passed on, so the caller gets the error rather than a null Navigation.
            throw ioe;
        }
    }
}
