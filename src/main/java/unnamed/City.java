package unnamed;

/**
 * One city: its lord (lordId, lordName), its governor (leaderId, governorName), its generals
 * with the governor first, the unrecruited candidates and its figures.
 */
public final class City
{
	public int lordId = 0;
	public String lordName = "";
	public int leaderId = 0;
	public String governorName = "";

	public General[] generals = new General[10];
	public byte generalCount = 0;
	public General[] candidates = new General[10];
	public byte candidateCount = 0;

	public int troops = 0;
	public int food = 0;
	public int agriculture = 0;
	public int gold = 0;
	public int industry = 0;
	public int governance = 0;
	public int disasterPrevention = 0;
	public int population = 0;
}
