/*
 * Holds one collective co-op entry as two strings, an id and a name, which CityNameParser fills
 * from each JSON object's "id" and "collective_coop" values.
 */
package com.norvino.Bean;

public class GetCollectiveCoopBean {
	private String collective_coop_id;
	private String collective_coop_name;

	public String getCollective_coop_name() {
		return collective_coop_name;
	}
	public void setCollective_coop_name(String collective_coop_name) {
		this.collective_coop_name = collective_coop_name;
	}
	public String getCollective_coop_id() {
		return collective_coop_id;
	}
	public void setCollective_coop_id(String collective_coop_id) {
		this.collective_coop_id = collective_coop_id;
	}

}
