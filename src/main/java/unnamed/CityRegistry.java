package unnamed;

/**
 * A set of cities: every city of the map, or the player's own.
 */
public final class CityRegistry
{
	public City[] cities;
	public byte cityCount = 0;

	public CityRegistry(int size)
	{
		cities = new City[size];
	}

	public final void refresh(City city)
	{
		// The leader, the general whose id is leaderId, is swapped to the front, as the list
		// treats generals[0] as the leader.
		for (byte i = 1; i < city.generalCount; ++i)
		{
			if (city.generals[i].id == city.leaderId)
			{
				General temp = city.generals[0];
				city.generals[0] = city.generals[i];
				city.generals[i] = temp;
				break;
			}
		}
	}
}
