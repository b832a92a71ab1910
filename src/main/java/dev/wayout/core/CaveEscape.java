package dev.wayout.core;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;

/**
 * Finds a path from a cave position up to the surface, searching over the
 * block information supplied by a {@link World}.
 */
public final class CaveEscape {
	/** Passable without actively mining. */
	public static final byte AIR = 1;
	/** Passable water. */
	public static final byte WATER = 2;
	/** Supports foot-level travel; moving through it requires mining. */
	public static final byte SOLID = 3;
	/** Never enter or break this block. */
	public static final byte BLOCKED = 4;
	/** Never entered; also makes adjacent solids unsafe to mine. */
	public static final byte LAVA = 5;
	/** Passable and climbable, like a ladder. */
	public static final byte CLIMB = 6;

	public static final int NO_SURFACE = Integer.MIN_VALUE;

	private static final int MAX_EXPANSIONS = 150_000;
	private static final int MAX_RADIUS_LIMIT = 1024;
	private static final int COST_WALK = 10;
	private static final int COST_CLIMB = 18;
	private static final int COST_SWIM_UP = 6;
	private static final int COST_LADDER = 8;
	private static final int COST_DESCEND = 12;
	private static final int WATER_EXTRA = 8;
	private static final int MINE_COST = 55;
	private static final int LAVA_NEAR_COST = 60;
	static final int MAX_UNDERWATER_MOVES = 20;
	private static final int STRAIGHTEN_BIAS = 2;

	private static final int[] DX = {0, 0, 1, -1};
	private static final int[] DZ = {-1, 1, 0, 0};

	private CaveEscape() {
	}

	/**
	 * Block and surface information read by the search.
	 */
	public interface World {
		byte kind(int x, int y, int z);
		int surfaceHeight(int x, int z);

		default int danger(int x, int y, int z) {
			return 0;
		}
	}

	/** Starts an incremental search, or null when no free start position is found near {@code from}. */
	public static Search start(World world, BlockPos from, int radius) {
		Search search = new Search(world, Math.min(radius, MAX_RADIUS_LIMIT));
		return search.begin(from.getX(), from.getY(), from.getZ()) ? search : null;
	}

	public enum Status {
		PENDING,
		FOUND,
		EXHAUSTED
	}

	public static final class Search {
		private final World world;
		private final int radius;
		private BlockPos origin;
		/**
		 * Entries are {state key, priority, path cost}, ordered by priority.
		 */
		private final PriorityQueue<long[]> open = new PriorityQueue<>(Comparator.comparingLong(value -> value[1]));
		private final Long2IntOpenHashMap gScore = new Long2IntOpenHashMap();
		private final Long2LongOpenHashMap cameFrom = new Long2LongOpenHashMap();
		private final Long2IntOpenHashMap columnHeights = new Long2IntOpenHashMap();
		private final Long2ByteOpenHashMap kinds = new Long2ByteOpenHashMap();
		private final Long2IntOpenHashMap dangers = new Long2IntOpenHashMap();
		private int expansions = 0;
		private List<BlockPos> result = null;
		private List<BlockPos> rawResult = null;
		private long bestKey;
		private int bestRemaining = Integer.MAX_VALUE;
		/**
		 * Packed states keep X and Z in 20-bit fields, so this offset maps origin-relative offsets
		 * of -524288..524287 onto 0..1048575.
		 */
		private static final int STATE_OFFSET = 1 << 19;

		private Search(World world, int radius) {
			this.world = world;
			this.radius = radius;
			// Integer.MAX_VALUE marks a state not reached yet, so the first relax to it always
			// succeeds.
			gScore.defaultReturnValue(Integer.MAX_VALUE);
			columnHeights.defaultReturnValue(NO_SURFACE);
			// Zero means "not cached", because the block kinds are 1 to 6.
			kinds.defaultReturnValue((byte) 0);
			// Minus one means "not cached"; cached dangers are clamped to zero or more.
			dangers.defaultReturnValue(-1);
		}

		private boolean begin(int x, int y, int z) {
			BlockPos start = validStart(x, y, z);
			if (start == null) return false;
			origin = start;
			long key = state(origin.getX(), origin.getY(), origin.getZ(), 0);
			gScore.put(key, 0);
			// The start is its own parent, which is how reconstruct knows where to stop.
			cameFrom.put(key, key);
			bestKey = key;
			bestRemaining = remainingToSurface(origin.getX(), origin.getY(), origin.getZ());
			open.add(new long[]{key, heuristic(origin.getX(), origin.getY(), origin.getZ()), 0});
			return true;
		}

		public BlockPos origin() {
			return origin;
		}

		public List<BlockPos> result() {
			return result;
		}

		/** The unsimplified positions behind {@link #result()}. */
		public List<BlockPos> rawResult() {
			return rawResult == null ? null : Collections.unmodifiableList(rawResult);
		}

		/** Expands nodes for about {@code maxNanos} nanoseconds, keeping the client responsive. */
		public Status step(long maxNanos) {
			long deadline = System.nanoTime() + maxNanos;
			while (!open.isEmpty()) {
				// Hard cap on total expansions across all step calls, not per call.
				if (expansions++ > MAX_EXPANSIONS) return Status.EXHAUSTED;
				// The clock is read only once every 1024 expansions, so a call can run slightly
				// past its deadline.
				if ((expansions & 1023) == 0 && System.nanoTime() > deadline) {
					return Status.PENDING;
				}

				long[] item = open.poll();
				long key = item[0];
				int bestKnown = gScore.get(key);
				// Stale entry: a cheaper route to this state was queued after this one.
				if (item[2] > bestKnown) continue;

				int x = stateX(key), y = stateY(key), z = stateZ(key);
				int remaining = remainingToSurface(x, y, z);
				// Remembers the node closest to its column's surface so that digOut has somewhere
				// to start.
				if (remaining < bestRemaining) {
					bestRemaining = remaining;
					bestKey = key;
				}
				if (isExit(x, y, z)) {
					rawResult = reconstruct(key);
					result = simplify(rawResult);
					return Status.FOUND;
				}
				// Nodes outside the radius square are still tested as exits but are never
				// expanded.
				if (Math.abs(x - origin.getX()) > radius || Math.abs(z - origin.getZ()) > radius) {
					continue;
				}

				expandNeighbors(key, x, y, z, bestKnown);
			}
			return Status.EXHAUSTED;
		}

		/** Convenience for tests and non-UI callers. */
		public List<BlockPos> solve() {
			// Half of Long.MAX_VALUE keeps nanoTime() plus this budget from overflowing.
			while (step(Long.MAX_VALUE / 2) == Status.PENDING) {
				// Run to completion.
			}
			return result;
		}

		/**
		 * Takes the path to the node closest to the surface and appends the
		 * column dug straight up from there. Falls back to
		 * {@link #digStraightUp()} when that column cannot be dug.
		 */
		public List<BlockPos> digOut() {
			BlockPos best = statePos(bestKey);
			List<BlockPos> column = digColumn(best.getX(), best.getZ(), best.getY());
			if (column == null) return digStraightUp();

			List<BlockPos> path = reconstruct(bestKey);
			// Starts at index 1 because the column's first cell is the best node itself.
			for (int i = 1; i < column.size(); i++) path.add(column.get(i));
			return simplify(path);
		}

		/** Digs straight up from the origin, or from one of its four neighbours. */
		public List<BlockPos> digStraightUp() {
			List<BlockPos> column = digColumn(origin.getX(), origin.getZ(), origin.getY());
			if (column != null) return column;

			for (int i = 0; i < DX.length; i++) {
				int x = origin.getX() + DX[i];
				int z = origin.getZ() + DZ[i];
				if (blocked(kind(x, origin.getY(), z))) continue;
				List<BlockPos> side = digColumn(x, z, origin.getY());
				if (side != null) {
					List<BlockPos> path = new ArrayList<>();
					// The origin leads so the path first steps sideways into the neighbour column.
					path.add(origin);
					path.addAll(side);
					return path;
				}
			}
			return null;
		}

		private List<BlockPos> digColumn(int x, int z, int fromY) {
			int surface = surfaceHeight(x, z);
			if (surface == NO_SURFACE) return null;
			List<BlockPos> column = new ArrayList<>();
			// Covers the start cell up to the surface cell inclusive, and at least the start cell
			// when it is already above the surface.
			int ceiling = Math.max(fromY, surface);
			for (int y = fromY; y <= ceiling; y++) {
				byte kind = kind(x, y, z);
				if (blocked(kind)) return null;
				// A solid block next to lava is never dug.
				if (kind == SOLID && lavaExposed(x, y, z)) return null;
				column.add(new BlockPos(x, y, z));
			}
			return column;
		}

		private void expandNeighbors(long fromKey, int x, int y, int z, int fromCost) {
			for (int i = 0; i < 4; i++) {
				int nx = x + DX[i], nz = z + DZ[i];
				boolean lateral = false;

				if (standable(nx, y, nz)) {
					int cost = fromCost + COST_WALK;
					if (kind(nx, y, nz) == WATER) cost += WATER_EXTRA;
					relax(nx, y, nz, cost, fromKey);
					lateral = true;
				} else if (grounded(nx, y + 1, nz) && occupiable(nx, y + 1, nz)
						&& passable(kind(x, y + 2, z))) {
					relax(nx, y + 1, nz, fromCost + COST_WALK, fromKey);
					lateral = true;
				} else {
					// Drops of up to three blocks cost the same as a level walk; the first floor
					// found is used, and every cell fallen through must be passable.
					for (int drop = 1; drop <= 3; drop++) {
						if (!passable(kind(nx, y + 2 - drop, nz))) break;
						if (standable(nx, y - drop, nz)) {
							relax(nx, y - drop, nz, fromCost + COST_WALK, fromKey);
							lateral = true;
							break;
						}
					}
				}

				// Mining forward is tried only when no walk, step-up or drop reaches that
				// neighbour.
				if (!lateral) {
					int digs = mineForwardDigCount(nx, y, nz);
					if (digs > 0) {
						// Example: breaking both feet and eye blocks costs 10 + 2 * 55 = 120.
						relax(nx, y, nz, fromCost + COST_WALK + MINE_COST * digs, fromKey);
					}
				}
			}

			if (occupiable(x, y + 1, z)) {
				int climb = kind(x, y + 1, z) == WATER ? COST_SWIM_UP
						: (kind(x, y, z) == CLIMB || kind(x, y + 1, z) == CLIMB ? COST_LADDER : COST_CLIMB);
				relax(x, y + 1, z, fromCost + climb, fromKey);
			} else {
				int climbDigs = mineUpDigCount(x, y, z);
				if (climbDigs > 0) {
					relax(x, y + 1, z, fromCost + COST_CLIMB + MINE_COST * climbDigs, fromKey);
				}
			}
			if (occupiable(x, y - 1, z)) {
				relax(x, y - 1, z, fromCost + COST_DESCEND, fromKey);
			}
		}

		private void relax(int x, int y, int z, int cost, long from) {
			// Consecutive moves with the head underwater are counted in the
			// state; reaching air resets the count.
			int air = headUnderwater(x, y, z) ? stateUnder(from) + 1 : 0;
			if (air > MAX_UNDERWATER_MOVES) return;
			if (nearLava(x, y, z)) cost += LAVA_NEAR_COST;
			cost += danger(x, y, z);

			// The same cell with different underwater counts gives separate states, each with its
			// own score.
			long key = state(x, y, z, air);
			if (cost >= gScore.get(key)) return;
			cameFrom.put(key, from);
			gScore.put(key, cost);
			// Example: surface at 70, y 60, three blocks from the origin gives a heuristic of 10 *
			// 10 + 3 * 2 = 106.
			long priority = (long) cost + heuristic(x, y, z);
			open.add(new long[]{key, priority, cost});
		}

		private byte kind(int x, int y, int z) {
			long key = BlockPos.asLong(x, y, z);
			byte value = kinds.get(key);
			if (value != 0) return value;
			// A world kind of 0 is never held in the cache, so it is asked for again on every
			// lookup.
			value = world.kind(x, y, z);
			kinds.put(key, value);
			return value;
		}

		private int danger(int x, int y, int z) {
			long key = BlockPos.asLong(x, y, z);
			int value = dangers.get(key);
			if (value >= 0) return value;
			value = Math.max(0, world.danger(x, y, z));
			dangers.put(key, value);
			return value;
		}

		/**
		 * Packed state: X and Z relative to the origin in 20 bits each, Y
		 * offset by 2048 in 12 bits, and the underwater move count in the low
		 * 8 bits.
		 */
		private long state(int x, int y, int z, int air) {
			long sx = x - origin.getX() + STATE_OFFSET;
			long sz = z - origin.getZ() + STATE_OFFSET;
			// Y must stay within -2048..2047 to fit its 12 bits. Example: y = -64 is stored as
			// 1984.
			long sy = y + 2048;
			// The air count must stay below 256, or it spills into the Y bits.
			return (sx << 40) | (sz << 20) | (sy << 8) | air;
		}

		private int stateX(long key) {
			return (int) ((key >>> 40) & 0xfffffL) - STATE_OFFSET + origin.getX();
		}

		private int stateZ(long key) {
			return (int) ((key >>> 20) & 0xfffffL) - STATE_OFFSET + origin.getZ();
		}

		private static int stateY(long key) {
			return (int) ((key >>> 8) & 0xfffL) - 2048;
		}

		private static int stateUnder(long key) {
			return (int) (key & 0xffL);
		}

		private BlockPos statePos(long key) {
			return new BlockPos(stateX(key), stateY(key), stateZ(key));
		}

		private static boolean passable(byte kind) {
			return kind == AIR || kind == WATER || kind == CLIMB;
		}

		private static boolean blocked(byte kind) {
			return kind == BLOCKED || kind == LAVA;
		}

		/** Whether lava is directly above or laterally adjacent to the cell. */
		private boolean lavaExposed(int x, int y, int z) {
			if (kind(x, y + 1, z) == LAVA) return true;
			for (int i = 0; i < 4; i++) {
				if (kind(x + DX[i], y, z + DZ[i]) == LAVA) return true;
			}
			return false;
		}

		/**
		 * Whether the head cell above {@code (x,y,z)} is water, or a solid
		 * block with water directly above it or beside it.
		 */
		private boolean headUnderwater(int x, int y, int z) {
			byte head = kind(x, y + 1, z);
			if (head == WATER) return true;
			// A solid head block with water above or beside it also counts as underwater.
			if (head != SOLID) return false;
			if (kind(x, y + 2, z) == WATER) return true;
			for (int i = 0; i < 4; i++) {
				if (kind(x + DX[i], y + 1, z + DZ[i]) == WATER) return true;
			}
			return false;
		}

		private boolean nearLava(int x, int y, int z) {
			// Checks both the feet and the head cells.
			return lavaExposed(x, y, z) || lavaExposed(x, y + 1, z);
		}

		private boolean occupiable(int x, int y, int z) {
			return passable(kind(x, y, z)) && passable(kind(x, y + 1, z));
		}

		private boolean grounded(int x, int y, int z) {
			return kind(x, y - 1, z) == SOLID;
		}

		private boolean standable(int x, int y, int z) {
			byte feet = kind(x, y, z);
			return occupiable(x, y, z)
					&& (grounded(x, y, z) || feet == WATER || feet == CLIMB);
		}

		/**
		 * Number of solid blocks to break at foot and eye level to walk into
		 * {@code (x,y,z)}; zero when there is no floor or digging is unsafe.
		 */
		private int mineForwardDigCount(int x, int y, int z) {
			if (kind(x, y - 1, z) != SOLID) return 0;
			byte feet = kind(x, y, z);
			byte eye = kind(x, y + 1, z);
			if (blocked(feet) || blocked(eye)) return 0;
			if (feet == SOLID && lavaExposed(x, y, z)) return 0;
			if (eye == SOLID && lavaExposed(x, y + 1, z)) return 0;
			return (feet == SOLID ? 1 : 0) + (eye == SOLID ? 1 : 0);
		}

		/** Number of solid blocks to break above the head to rise one block; zero when unsafe. */
		private int mineUpDigCount(int x, int y, int z) {
			byte head = kind(x, y + 1, z);
			byte above = kind(x, y + 2, z);
			if (blocked(head) || blocked(above)) return 0;
			if (head == SOLID && lavaExposed(x, y + 1, z)) return 0;
			if (above == SOLID && lavaExposed(x, y + 2, z)) return 0;
			return (head == SOLID ? 1 : 0) + (above == SOLID ? 1 : 0);
		}

		/** A node is an exit once it is at or above its column's known surface height. */
		private boolean isExit(int x, int y, int z) {
			int surface = surfaceHeight(x, z);
			if (surface == NO_SURFACE || y < surface) return false;

			return true;
		}

		private int heuristic(int x, int y, int z) {
			int surface = surfaceHeight(x, z);
			if (surface == NO_SURFACE) return 0;
			int vertical = Math.max(0, surface - y) * COST_WALK;
			int horizontal = Math.abs(x - origin.getX()) + Math.abs(z - origin.getZ());
			return vertical + horizontal * STRAIGHTEN_BIAS;
		}

		private int remainingToSurface(int x, int y, int z) {
			int surface = surfaceHeight(x, z);
			return surface == NO_SURFACE ? Integer.MAX_VALUE : surface - y;
		}

		private int surfaceHeight(int x, int z) {
			// Z is masked so that its sign extension cannot overwrite the X bits in the high half.
			long column = ((long) x << 32) | ((long) z & 0xffffffffL);
			int cached = columnHeights.get(column);
			if (cached != NO_SURFACE) return cached;
			int computed = world.surfaceHeight(x, z);
			// Missing surfaces are not cached, so the world is asked again the next time that
			// column is read.
			if (computed != NO_SURFACE) columnHeights.put(column, computed);
			return computed;
		}

		private BlockPos validStart(int x, int y, int z) {
			// Prefers the given height, then nearby heights alternating below and above, reaching
			// three below but only two above.
			for (int dy : new int[]{0, -1, 1, -2, 2, -3}) {
				int sy = y + dy;
				if (occupiable(x, sy, z)) return new BlockPos(x, sy, z);
			}
			return null;
		}

		private List<BlockPos> reconstruct(long key) {
			List<BlockPos> out = new ArrayList<>();
			long cursor = key;
			while (true) {
				out.add(statePos(cursor));
				long parent = cameFrom.get(cursor);
				if (parent == cursor) break;
				cursor = parent;
			}
			Collections.reverse(out);
			return out;
		}

		/**
		 * Keeps only the waypoints that cannot be reached in a clear straight
		 * line from the previous kept waypoint.
		 */
		private List<BlockPos> simplify(List<BlockPos> raw) {
			// Paths of one or two points need no line checks.
			if (raw.size() <= 2) return withDropEdges(raw);
			List<BlockPos> simplified = new ArrayList<>();
			simplified.add(raw.get(0));
			int anchor = 0, last = raw.size() - 1;
			while (anchor < last) {
				int next = last;
				// Greedily takes the farthest point visible from the anchor. It falls back to
				// anchor + 1, so every pass makes progress.
				while (next > anchor + 1 && !clearLine(raw.get(anchor), raw.get(next))) {
					--next;
				}
				simplified.add(raw.get(next));
				anchor = next;
			}
			return withDropEdges(simplified);
		}

		/**
		 * Where a waypoint lies more than one block below the previous one in
		 * another column, inserts a waypoint above it at the previous height so
		 * the drop is walked off the edge.
		 */
		private static List<BlockPos> withDropEdges(List<BlockPos> simplified) {
			List<BlockPos> waypoints = new ArrayList<>(simplified.size() + 2);
			for (int i = 0; i < simplified.size(); i++) {
				BlockPos point = simplified.get(i);
				if (i > 0) {
					BlockPos previous = simplified.get(i - 1);
					if (point.getY() < previous.getY() - 1
							&& (point.getX() != previous.getX() || point.getZ() != previous.getZ())) {
						waypoints.add(new BlockPos(point.getX(), previous.getY(), point.getZ()));
					}
				}
				waypoints.add(point);
			}
			return waypoints;
		}

		private boolean clearLine(BlockPos a, BlockPos b) {
			boolean vertical = a.getX() == b.getX() && a.getZ() == b.getZ();
			// Diagonal shortcuts may change height by at most one block; only vertical ones may
			// span more.
			if (!vertical && Math.abs(b.getY() - a.getY()) > 1) return false;
			double x0 = a.getX() + 0.5, y0 = a.getY() + 0.5, z0 = a.getZ() + 0.5;
			double dx = b.getX() - a.getX(), dy = b.getY() - a.getY(), dz = b.getZ() - a.getZ();
			// Samples about twice per block of distance. Example: dx 3, dz 4 gives length 5 and 10
			// steps.
			int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 2);
			if (steps == 0) return true;
			int previousX = Integer.MIN_VALUE, previousY = Integer.MIN_VALUE, previousZ = Integer.MIN_VALUE;
			for (int step = 0; step <= steps; step++) {
				double t = step / (double) steps;
				int x = (int) Math.floor(x0 + dx * t);
				int y = (int) Math.floor(y0 + dy * t);
				int z = (int) Math.floor(z0 + dz * t);
				// Skips consecutive samples that fall in the same cell.
				if (x == previousX && y == previousY && z == previousZ) continue;
				previousX = x; previousY = y; previousZ = z;
				if (!occupiable(x, y, z) || nearLava(x, y, z)) return false;
				// Non-vertical shortcuts must stay on safe, standable ground.
				if (!vertical && danger(x, y, z) > 0) return false;
				if (!vertical && !standable(x, y, z)) return false;
			}
			return true;
		}
	}
}
