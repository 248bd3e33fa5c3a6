package dfki.km.medico.common.queries;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Builds the link of a clinical-trials search for terms and a patient's age.
 */
public class QueryLinkClinicalTrials {
	private static final String SEARCH = "https://clinicaltrials.gov/search?";

	public String getAgeLink(List<String> terms, int age) {
		StringBuilder query = new StringBuilder();
		for (String term : terms) {
			// Terms are joined by single spaces and encoded once as a whole, so URLEncoder turns
			// the spaces into "+".
			query.append(query.length() > 0 ? " " : "").append(term);
		}
		// ageMin and ageMax are both set to the age.
		return SEARCH + "cond=" + URLEncoder.encode(query.toString(), StandardCharsets.UTF_8) + "&ageMin=" + age + "&ageMax=" + age;
	}
}
