/*
 * Maps the public fields of an object to and from form-style HTTP parameters by reflection. toHttp
 * reads each field of a HttpMarshallable into a PostEncoder built from the request's URL and user
 * agent, keyed by field name. fromHttp decodes a servlet request and writes each parameter into a
 * new instance of the given class. Only String, String[] and Boolean fields take part, and arrays
 * travel as one comma-joined value that split turns back into elements.
 */
package alma.obsprep.services.userlookup;

import alma.obsprep.services.submission.Codecs;
import alma.obsprep.services.submission.InOut;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

public class HttpMarshaller {

    /**
     * Marker with no methods; toHttp accepts only objects tagged with it.
     */
    public static interface HttpMarshallable {
    }

    public Codecs.PostEncoder toHttp(
            InOut.RequestCharacteristics requestCharacteristics,
            HttpMarshallable object)
                throws
                    IllegalAccessException,
                    InvocationTargetException,
                    NoSuchMethodException {
        Codecs.PostEncoder encoder = new Codecs.PostEncoder(
                requestCharacteristics.urlString,
                requestCharacteristics.userAgent);
        for (Field field : object.getClass().getDeclaredFields()) {
            // Exact equality means only fields whose sole modifier is public qualify; public
            // static or public final fields are skipped.
            if (field.getModifiers() == Modifier.PUBLIC) {
                String name = field.getName();
                String value;
                Class type = field.getType();
                Object obj = field.get(object);
                if (String[].class.isAssignableFrom(type)) {
                    String[] strArray = (String[])obj;
                    value = join(strArray);
                } else if (String.class.isAssignableFrom(type)) {
                    value = (String)obj;
                } else if (Boolean.class.isAssignableFrom(type)) {
                    value = Boolean.toString((Boolean)obj);
                } else {
                    continue;
                }
                encoder.add(name, value);
            }
        }
        return encoder;
    }

    public <T> T fromHttp(HttpServletRequest request, Class<T> type)
            throws
                IOException,
                InstantiationException,
                IllegalAccessException {
        Codecs.PostDecoder decoder = new Codecs.PostDecoder();
        decoder.receive(request);
        // Needs an accessible no-argument constructor; the decoded values then overwrite its
        // qualifying public fields.
        T retVal = type.newInstance();
        for (Field field : retVal.getClass().getDeclaredFields()) {
            if (field.getModifiers() == Modifier.PUBLIC) {
                String name = field.getName();
                Object value;
                Class fieldType = field.getType();
                String string = decoder.get(name);
                if (String[].class.isAssignableFrom(fieldType)) {
                    value = split(string);
                } else if (String.class.isAssignableFrom(fieldType)) {
                    value = string;
                } else if (Boolean.class.isAssignableFrom(fieldType)) {
                    // parseBoolean gives true only for "true" in any letter case; null or any
                    // other text gives false.
                    value = Boolean.parseBoolean(string);
                } else {
                    continue;
                }
                field.set(retVal, value);
            }
        }
        return retVal;
    }

    /**
     * Example: {"a","b"} gives "a,b"; null or empty gives "", which split turns back into an empty
     * array.
     */
    private String join(String[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(array[0]);
        for (int i = 1; i < array.length; i++) {
            buffer.append(",").append(array[i]);
        }
        return buffer.toString();
    }

    private String[] split(String string) {
        // Commas and semicolons both separate, empty tokens are dropped and each token is trimmed:
        // "a, b;;c" gives {"a","b","c"}, so an element that itself held a comma comes back as two.
        StringTokenizer tokenizer = new StringTokenizer(string, ",;");
        String[] retVal = new String[tokenizer.countTokens()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = tokenizer.nextToken().trim();
        }
        return retVal;
    }
}
