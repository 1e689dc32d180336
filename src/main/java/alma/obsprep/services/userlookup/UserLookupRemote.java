package alma.obsprep.services.userlookup;

import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.data.InvestigatorData;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.services.submission.InOut;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks users of the observatory up on its user server: the search text is posted as a form to
 * {@code <url>/userlookup}, which answers with one user a line, each line form-encoded with the
 * fields userId, fullName, email, organisation and executive. The address starts as the system property
 * {@value UserAuthenticator#SERVER_PROPERTY}.
 */
public class UserLookupRemote {
    private final HttpMarshaller marshaller = new HttpMarshaller();
    /**
     * Null when the property is unset, until setUrl is called.
     */
    private String url = System.getProperty(UserAuthenticator.SERVER_PROPERTY);

    /** The search the server gets: text found in a user's id, name, e-mail address or organisation. */
    public static class Query implements HttpMarshaller.HttpMarshallable {
        public String searchText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the users the server finds for the text, as investigators
     * @throws IOException if the server cannot be asked
     */
    public List<Investigator> findUsers(String searchText) throws IOException {
        Query query = new Query();
        query.searchText = searchText;
        String answer;
        try {
            answer = marshaller.toHttp(new InOut.RequestCharacteristics(url + "/userlookup", "ObservingTool"), query).post();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new IOException("No user lookup server at " + url, e);
        }
        List<Investigator> users = new ArrayList<>();
        // One user per line; trim drops a trailing "\r" and blank lines are skipped.
        for (String line : answer.split("\n")) {
            if (!line.isBlank()) {
                Map<String, String> fields = new HashMap<>();
                for (String pair : line.trim().split("&")) {
                    // Limit 2 keeps any "=" inside the value; a key without "=" gets "".
                    String[] kv = pair.split("=", 2);
                    // A repeated key keeps its last value.
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                Investigator user = InvestigatorData.createInvestigator();
                // A field the line lacks is set as null.
                user.setUserId(fields.get("userId"));
                user.setFullName(fields.get("fullName"));
                user.setEMail(fields.get("email"));
                user.setOrganisation(fields.get("organisation"));
                user.setAssociatedExec(fields.get("executive"));
                users.add(user);
            }
        }
        // Empty when the server answers with no users.
        return users;
    }
}
