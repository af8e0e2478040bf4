package unnamed;

/**
 * One general: his figures, the soldiers he leads and the mark the general list sets on him.
 */
public final class General
{
	public int id = 0;
	public String name = "";
	public int hp = 0;
	public int maxHp = 0;
	public int attack = 0;
	public int intellect = 0;
	public int defense = 0;
	public int loyalty = 0;
	public int soldiers = 0;
	public boolean selected = false;
}
