/*
 * Parses /world.txt into the world's CityRegistry when the class initialises, and again each time
 * load is called. The file is one stream of tokens read by next. It holds the city count, then for
 * each city its lord, governor and figures, then its general and candidate counts followed by
 * those records at nine tokens each. A city's troops are not read from the file but summed from
 * its generals' soldiers. An IOException becomes a RuntimeException carrying its text.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The world: every city of the map with its generals and candidates, read from /world.txt when
 * the class loads. The first city's lord is the player.
 */
public final class GameWorld
{
	public static CityRegistry cityManager = load();

	static CityRegistry load()
	{
		try
		{
			Reader in = new InputStreamReader(GameWorld.class.getResourceAsStream("/world.txt"), "UTF-8");
			CityRegistry registry = new CityRegistry(nextInt(in));
			// Exactly the declared number of cities are read. Past the end of input, next returns
			// an empty token, and parseInt then throws NumberFormatException, which this method
			// does not catch.
			while (registry.cityCount < registry.cities.length)
			{
				City city = new City();
				city.lordId = nextInt(in);
				city.lordName = next(in);
				city.leaderId = nextInt(in);
				city.governorName = next(in);
				city.food = nextInt(in);
				city.agriculture = nextInt(in);
				city.gold = nextInt(in);
				city.industry = nextInt(in);
				city.governance = nextInt(in);
				city.disasterPrevention = nextInt(in);
				city.population = nextInt(in);
				// The generals and candidates arrays hold ten entries each, so a count above ten
				// throws ArrayIndexOutOfBoundsException during reading.
				byte generalCount = (byte)nextInt(in);
				byte candidateCount = (byte)nextInt(in);
				for (; city.generalCount < generalCount; ++city.generalCount)
				{
					city.generals[city.generalCount] = readGeneral(in);
					// For example, generals leading 3000 and 1800 soldiers give the city 4800
					// troops.
					city.troops += city.generals[city.generalCount].soldiers;
				}
				for (; city.candidateCount < candidateCount; ++city.candidateCount)
					city.candidates[city.candidateCount] = readGeneral(in);
				registry.cities[registry.cityCount++] = city;
			}
			in.close();
			return registry;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	private static General readGeneral(Reader in) throws IOException
	{
		General general = new General();
		general.id = nextInt(in);
		general.name = next(in);
		general.hp = nextInt(in);
		general.maxHp = nextInt(in);
		general.attack = nextInt(in);
		general.intellect = nextInt(in);
		general.defense = nextInt(in);
		general.loyalty = nextInt(in);
		general.soldiers = nextInt(in);
		return general;
	}

	private static int nextInt(Reader in) throws IOException
	{
		return Integer.parseInt(next(in));
	}

	/**
	 * Any character at or below a space ends a token, and such characters before a token are
	 * skipped. When input is exhausted, the result is an empty string.
	 */
	private static String next(Reader in) throws IOException
	{
		// Tokens are separated by white space; a '#' starts a comment that runs to the line's end.
		StringBuffer token = new StringBuffer();
		int c;
		while ((c = in.read()) != -1)
		{
			if (c == '#')
				while (c != '\n' && c != -1)
					c = in.read();
			else if (c > ' ')
				token.append((char)c);
			else if (token.length() > 0)
				break;
		}
		return token.toString();
	}
}
