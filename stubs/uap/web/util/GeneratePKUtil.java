// Stand-in for the platform's primary key generator (not served by any registry):
// a new unique key each call.
package uap.web.util;

import java.util.UUID;

public class GeneratePKUtil {

	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
