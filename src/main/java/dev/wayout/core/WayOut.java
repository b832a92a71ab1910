package dev.wayout.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side WayOut — draws a route out. Toggled with a key; while on, the search runs in small
 * per-tick slices (see {@link #onClientTick}) and the player is notified in chat when a route is
 * found, a dig-out route is used, or no route exists from here. When a search fails with a route
 * already known, the old route is kept and extended with breadcrumbs of where the player walks.
 */
public final class WayOut
{
    public static final String MOD_ID = "wayout";

    /** Toggle key. */
    public static final KeyMapping TOGGLE_KEY = Keys.toggleKey();

    /** Cooldown (ticks) after a route is adopted before another search may start. */
    private static final int RECOMPUTE_OK_TICKS = 3;
    /** Wait this long (ticks) after a failed search before retrying. */
    private static final int RECOMPUTE_FAIL_TICKS = 60;
    /** Recompute if the player drifts this many blocks off the displayed path. */
    private static final double OFF_PATH_DISTANCE = 4.0;
    /** Distance from the last node at which the player counts as out. */
    private static final double ARRIVED_DISTANCE = 2.0;
    /** Number of segments past the last measured one searched for the player's nearest point. */
    private static final int PATH_LOOKAHEAD = 4;
    /** Rebuild the drawable plan at least every N ticks — reuse it between. */
    private static final int RENDER_CACHE_REFRESH_TICKS = 10;
    /** Cap on breadcrumb trail length. */
    private static final int MAX_BREADCRUMBS = 192;

    /** ~0.6 ms of search per slice. */
    private static final long SEARCH_BUDGET_NANOS = 600_000;
    /** When you're no longer close to a stored stuck spot, treat it as moved away and look again. */
    private static final double STUCK_CLEAR_DISTANCE = 4.0;
    /** ~5 s searching with no route ⇒ tell the player it's taking longer. */
    private static final int LONGER_SEARCH_TICKS = 100;

    private static boolean active = false;
    /** The route ({@code path.get(0)} = nearest you, last = the target) — the one we guide on. */
    private static List<BlockPos> path = null;
    private static int recomputeCooldown = 0;
    private static int noRouteTicks = 0;
    private static boolean calculatingAnnounced = false;
    private static boolean longerAnnounced = false;
    /** Route lost: cells the player walks into are prepended to the old path (newest first). */
    private static boolean breadcrumbMode = false;
    private static int breadcrumbCount = 0;
    private static BlockPos lastBreadcrumb = null;
    private static CaveEscape.Search search = null;
    private static ClientLevel searchLevel = null;
    /** The segment the player last measured on; only this small window is searched for the nearest point. */
    private static int pathProgress = 0;
    /** Non-null while stuck; cleared once you move away from it. */
    private static BlockPos stuckOrigin = null;
    private static boolean stuckAnnounced = false;
    /** Whether the current path is a dig-out route rather than a real one — gates the "found" message. */
    private static boolean fallbackRoute = false;
    /** Bumped whenever the path changes, so the render cache knows to rebuild. */
    private static int pathVersion = 0;
    private static int renderCacheVersion = -1;
    private static int renderCacheAge = 0;
    /** The render cache's run plan. */
    private static RoutePlan plan = null;

    private WayOut()
    {
    }

    /** Call every tick. */
    public static void onClientTick(Minecraft minecraft)
    {
        // endTick is in finally, so it runs even when tick returns early or throws.
        Draw.beginTick();
        try
        {
            tick(minecraft);
        }
        finally
        {
            Draw.endTick();
        }
    }

    private static void tick(Minecraft minecraft)
    {
        boolean pressed = false;
        // All queued presses are drained, so several presses in one tick toggle only once.
        while (TOGGLE_KEY.consumeClick())
        {
            pressed = true;
        }

        if (pressed)
        {
            setActive(minecraft, !active);
        }

        if (!active)
        {
            return;
        }

        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null)
        {
            return;
        }

        // The cooldown is lowered before it is tested below. A value of 3 set on one tick lets a
        // search start three ticks later.
        if (recomputeCooldown > 0)
        {
            recomputeCooldown--;
        }

        Vec3 playerPos = player.position();

        // Already at the exit.
        if (path != null && !path.isEmpty()
            && RoutePlan.nodePoint(path.get(path.size() - 1)).distanceToSqr(playerPos) < ARRIVED_DISTANCE * ARRIVED_DISTANCE)
        {
            message(minecraft, "wayout.msg.already_out");
            setActive(minecraft, false);
            return;
        }

        BlockPos playerCell = player.blockPosition();
        // The radius is at least 48 blocks. With a render distance of 12 chunks it is 192.
        int radius = Math.max(48, minecraft.options.getEffectiveRenderDistance() * 16);
        // Have a route but you've wandered off it — find a fresh route from here.
        boolean offRoute = path != null && distanceToPathSqr(playerPos, path) > OFF_PATH_DISTANCE * OFF_PATH_DISTANCE;

        // Stuck memory clears only once you walk away from the place it was created.
        if (stuckOrigin != null && playerPos.distanceToSqr(Vec3.atBottomCenterOf(stuckOrigin)) > STUCK_CLEAR_DISTANCE * STUCK_CLEAR_DISTANCE)
        {
            stuckOrigin = null;
            stuckAnnounced = false;
        }

        // Search while there's no trusted route (none, breadcrumbs only, or you're off it), unless
        // you're still at a stored stuck spot.
        boolean searching = (path == null || breadcrumbMode || offRoute) && stuckOrigin == null;

        // Drop a search if we've loaded into a different world.
        if (search != null && searchLevel != level)
        {
            search = null;
        }

        if (searching && search == null && recomputeCooldown == 0)
        {
            // Each search gets a new LevelWorld, so its block and shrieker caches start empty. A
            // null search is treated as a failed one.
            search = CaveEscape.start(new LevelWorld(level), playerCell, radius);
            searchLevel = level;
            if (search == null)
            {
                onSearchFailed();
            }
        }
        else if (!searching)
        {
            // Nothing to search for.
            search = null;
        }

        if (search != null)
        {
            CaveEscape.Status status = search.step(SEARCH_BUDGET_NANOS);
            if (status == CaveEscape.Status.FOUND)
            {
                List<BlockPos> found = search.result();
                search = null;
                recomputeCooldown = RECOMPUTE_OK_TICKS;
                // A result of one node or fewer means the start cell is already the exit.
                if (found == null || found.size() <= 1)
                {
                    // Already at the exit.
                    message(minecraft, "wayout.msg.already_out");
                    setActive(minecraft, false);
                    return;
                }
                else
                {
                    // Only announce when we've come off breadcrumb mode, a dig-out route or no
                    // route (not a routine same-route refresh).
                    boolean announce = path == null || breadcrumbMode || fallbackRoute;
                    path = found;
                    pathVersion++;
                    pathProgress = 0;
                    breadcrumbMode = false;
                    breadcrumbCount = 0;
                    lastBreadcrumb = null;
                    fallbackRoute = false;
                    if (announce)
                    {
                        message(minecraft, "wayout.msg.found");
                    }
                }
            }
            else if (status == CaveEscape.Status.EXHAUSTED)
            {
                // No walkable route from here: use the search's dig-out route if it has one.
                List<BlockPos> dig = search.digOut();
                search = null;
                if (dig != null && dig.size() > 1)
                {
                    path = dig;
                    pathVersion++;
                    pathProgress = 0;
                    breadcrumbMode = false;
                    breadcrumbCount = 0;
                    lastBreadcrumb = null;
                    // A dig-out route, not a connecting route — announce once a real one is found.
                    fallbackRoute = true;
                    recomputeCooldown = RECOMPUTE_OK_TICKS;
                    message(minecraft, "wayout.msg.digup");
                }
                else if (path != null)
                {
                    // A route is already in use — keep it and fall back to breadcrumbs.
                    onSearchFailed();
                }
                else
                {
                    // No route at all: remember this spot as stuck and wait before retrying.
                    recomputeCooldown = RECOMPUTE_FAIL_TICKS;
                    // The stored spot must be immutable, since it is kept across ticks.
                    stuckOrigin = playerCell.immutable();
                    if (!stuckAnnounced)
                    {
                        message(minecraft, "wayout.msg.stuck");
                        stuckAnnounced = true;
                    }
                }
            }
        }

        // Having any route, including breadcrumbs or a dig-out route, resets the "calculating" and
        // "longer" messages so they can show again later.
        if (path != null)
        {
            noRouteTicks = 0;
            calculatingAnnounced = false;
            longerAnnounced = false;
        }
        else if (stuckOrigin == null)
        {
            noRouteTicks++;
            if (!calculatingAnnounced)
            {
                message(minecraft, "wayout.msg.calculating");
                calculatingAnnounced = true;
            }
            if (noRouteTicks >= LONGER_SEARCH_TICKS && !longerAnnounced)
            {
                message(minecraft, "wayout.msg.longer");
                longerAnnounced = true;
            }
        }

        // In breadcrumb mode, prepend each new cell the player steps into.
        if (breadcrumbMode && path != null && (lastBreadcrumb == null || !lastBreadcrumb.equals(playerCell)))
        {
            // Crumbs are inserted at index 0, so path must be a mutable list.
            if (path.isEmpty() || !path.get(0).equals(playerCell))
            {
                path.add(0, playerCell.immutable());
                pathVersion++;
                pathProgress = 0;
                breadcrumbCount++;
                // Crumbs occupy indices 0 to breadcrumbCount - 1, so the oldest is at the end of
                // that range. At 193 crumbs, index 192 is removed, leaving 192.
                if (breadcrumbCount > MAX_BREADCRUMBS)
                {
                    // Cap the trail length by dropping the oldest crumb.
                    path.remove(breadcrumbCount - 1);
                    breadcrumbCount--;
                }
            }
            // This updates even when the cell was already at the head, so the same cell is not
            // re-tested every tick.
            lastBreadcrumb = playerCell.immutable();
        }

        drawPath(level, player);
    }

    /**
     * Called when no search could produce a route: wait before retrying, and if a route is already
     * known keep it by switching to breadcrumb mode.
     */
    private static void onSearchFailed()
    {
        recomputeCooldown = RECOMPUTE_FAIL_TICKS;
        if (path != null)
        {
            breadcrumbMode = true;
        }
    }

    /** Draw the path, guiding from where the player actually is. */
    private static void drawPath(ClientLevel level, LocalPlayer player)
    {
        if (path == null || path.isEmpty())
        {
            return;
        }

        // Rebuild the plan when the route changes, or periodically.
        if (plan == null || renderCacheVersion != pathVersion || ++renderCacheAge >= RENDER_CACHE_REFRESH_TICKS)
        {
            plan = RoutePlan.build(level, path);
            renderCacheVersion = pathVersion;
            renderCacheAge = 0;
        }
        int size = plan.size();
        // Skip drawing this tick if level data needed for drawing isn't ready.
        try
        {
            // Single-node route: no segment to follow.
            if (size == 1)
            {
                draw(plan, 0, plan.point(0), false);
                return;
            }

            Vec3 playerPos = player.position();
            // Clamp the carried-over segment index in case the new plan's node count dropped.
            if (pathProgress > size - 2)
            {
                pathProgress = size - 2;
            }

            // Measure along the path with a forward-only window from the last measured segment: a
            // small set of segments near the player, instead of every segment on the route.
            int searchEnd = Math.min(pathProgress + PATH_LOOKAHEAD, size - 2);
            int bestSeg = pathProgress;
            double bestDist = Double.MAX_VALUE;
            Vec3 onPath = plan.point(pathProgress);
            for (int seg = pathProgress; seg <= searchEnd; seg++)
            {
                Vec3 candidate = projectOnSegment(playerPos, plan.point(seg), plan.point(seg + 1));
                double dist = candidate.distanceToSqr(playerPos);
                if (dist < bestDist)
                {
                    bestDist = dist;
                    bestSeg = seg;
                    onPath = candidate;
                }
            }
            // bestSeg is never below pathProgress, so progress only moves forward until a reset or
            // a clamp.
            pathProgress = bestSeg;

            // White line from the player to the nearest point on the path, then the rest from there.
            Draw.line(playerPos, onPath, RoutePlan.COLOR_NEXT, RoutePlan.LINE_WIDTH);
            draw(plan, bestSeg, onPath, true);
        }
        catch (IllegalStateException ignored)
        {
            // Level data isn't ready yet — try again next tick.
        }
    }

    /** Draws a route from segment {@code fromSeg}, the cubes still ahead, and the exit box. */
    public static void draw(RoutePlan plan, int fromSeg, Vec3 start, boolean skipWhiteRuns)
    {
        int size = plan.size();
        for (int seg = fromSeg; seg < size - 1; seg++)
        {
            Vec3 from = seg == fromSeg ? start : plan.point(seg);
            int color = plan.segColor(seg);
            // When following, the light-blue segment you're on is drawn white so it continues the
            // line from the player.
            if (skipWhiteRuns && seg == fromSeg && color == RoutePlan.COLOR_PATH)
            {
                color = RoutePlan.COLOR_NEXT;
            }
            Draw.line(from, plan.point(seg + 1), color, RoutePlan.LINE_WIDTH);
        }
        for (RoutePlan.Cube cube : plan.cubes())
        {
            // Only cubes whose segment is still ahead — so the cubes you walk past disappear.
            if (cube.seg() < fromSeg)
            {
                continue;
            }
            Draw.block(cube.pos(), cube.color());
        }

        // Outline the exit with a two-block-high box plus a translucent fill.
        BlockPos exit = BlockPos.containing(plan.point(size - 1));
        Draw.filledBox(new AABB(exit.getX(), exit.getY(), exit.getZ(), exit.getX() + 1, exit.getY() + 2, exit.getZ() + 1), RoutePlan.COLOR_EXIT, 3.0F, RoutePlan.COLOR_EXIT_FILL);
    }

    /** Nearest point on segment ab to p — a full 3D projection. */
    private static Vec3 projectOnSegment(Vec3 p, Vec3 a, Vec3 b)
    {
        Vec3 ab = b.subtract(a);
        double lenSq = ab.dot(ab);
        // A zero-length segment would divide by zero below, so its start point is returned.
        if (lenSq < 1.0E-6)
        {
            return a;
        }
        // t is clamped to [0, 1]. With a = (0,0,0), b = (2,0,0) and p = (3,1,0), 1.5 becomes 1,
        // which gives b.
        double t = Math.max(0.0, Math.min(1.0, p.subtract(a).dot(ab) / lenSq));
        return a.add(ab.scale(t));
    }

    /**
     * This checks every segment, not the forward window. An empty path returns MAX_VALUE, which
     * counts as off route.
     */
    private static double distanceToPathSqr(Vec3 pos, List<BlockPos> nodes)
    {
        int size = nodes.size();
        if (size == 0)
        {
            return Double.MAX_VALUE;
        }
        if (size == 1)
        {
            return RoutePlan.nodePoint(nodes.get(0)).distanceToSqr(pos);
        }
        double best = Double.MAX_VALUE;
        Vec3 prev = RoutePlan.nodePoint(nodes.get(0));
        for (int i = 1; i < size; i++)
        {
            Vec3 cur = RoutePlan.nodePoint(nodes.get(i));
            best = Math.min(best, projectOnSegment(pos, prev, cur).distanceToSqr(pos));
            prev = cur;
        }
        return best;
    }

    private static void setActive(Minecraft minecraft, boolean active)
    {
        // Both turning on and turning off clear all route and search state. The pathVersion bump
        // forces the next draw to rebuild the plan.
        WayOut.active = active;
        path = null;
        pathVersion++;
        pathProgress = 0;
        search = null;
        searchLevel = null;
        recomputeCooldown = 0;
        noRouteTicks = 0;
        calculatingAnnounced = false;
        longerAnnounced = false;
        stuckOrigin = null;
        stuckAnnounced = false;
        fallbackRoute = false;
        breadcrumbMode = false;
        breadcrumbCount = 0;
        lastBreadcrumb = null;
        message(minecraft, active ? "wayout.msg.on" : "wayout.msg.off");
    }

    private static void message(Minecraft minecraft, String key)
    {
        // With no player, the message is dropped.
        if (minecraft.player != null)
        {
            MutableComponent text = Component.empty()
                .append(Component.literal("WayOut | ").withStyle(ChatFormatting.GOLD))
                .append(Component.translatable(key).withStyle(ChatFormatting.GRAY));
            Chat.show(minecraft.player, text);
        }
    }
}
