/*
 * Holds one scenario: an id, a description, actors keyed by the string form of each actor's id,
 * and the set of unit type ids it accepts. The constructor fills the map and takes as first the
 * single actor that has no previous one. Each get stores its result as last, including the lookups
 * done by isExists. Ordering uses the id alone.
 */
package ru.altetro.ref.service.scenary.scenary;

import java.util.Collection;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import ru.altetro.ref.service.scenary.actor.IActor;

public class Scenary implements IScenary, Comparable<IScenary> {

  private String description;

  private IActor first;

  private Long id;

  private IActor last;

  /**
   * Keyed by String.valueOf of the actor id. save and both get overloads use this key form.
   */
  private ConcurrentHashMap<String, IActor> actors;

  /**
   * An empty set means every unit type is supported.
   */
  private TreeSet<Long> targetUnitTypeIds;

  public Scenary(Long id, Collection<IActor> actorList) {
    this(id, actorList, "description was not defined");
  }

  private void setDescription(String description) {
    this.description = description;
  }

  private void setFirst(IActor first) {
    this.first = first;
  }

  private void setId(Long id) {
    this.id = id;
  }

  private void setLast(IActor last) {
    this.last = last;
  }

  public void addTargetUnitTypeId(Long unitTypeId) {
    targetUnitTypeIds.add(unitTypeId);
  }

  public IActor get(String actorId) {
    // The result is stored even when it is null, so a miss clears last. ConcurrentHashMap rejects
    // a null key, so get with a null String throws NullPointerException.
    setLast(actors.get(actorId));

    return getLast();
  }

  public IActor getFirst() {
    return first;
  }

  public Long getId() {
    return id;
  }

  public IActor getLast() {
    return last;
  }

  public ScenaryPresentation getPresentation() {
    return new ScenaryPresentation(getId(), description);
  }

  public boolean isExists(String actorId) {
    return get(actorId) != null;
  }

  public boolean isUnitTypeSupported(Long unitTypeId) {
    // With ids {3, 7}, 7 gives true and 5 gives false. With an empty set, any id gives true.
    return ((targetUnitTypeIds.size() == 0) || (targetUnitTypeIds.contains(unitTypeId)));
  }

  public void save(IActor actor) {
    // Replaces any actor under the same key. first is not recomputed here.
    actors.put(String.valueOf(actor.getId()), actor);
  }

  public void setTargetUnitTypeIds(TreeSet<Long> targetUnitTypeIds) {
    // Stores the given set itself, not a copy, so later changes by the caller show up here.
    this.targetUnitTypeIds = targetUnitTypeIds;
  }

  public Scenary(Long id, Collection<IActor> actorList, String description) {
    actors = new ConcurrentHashMap<String, IActor>();
    targetUnitTypeIds = new TreeSet<Long>();

    setId(id);
    setDescription(description);

    // An empty list leaves first null. A repeated id replaces the earlier map entry, but the
    // first-actor check still runs for both actors.
    for (IActor actor : actorList) {
      actors.put(String.valueOf(actor.getId()), actor);

      if (!actor.hasPrev()) {
        // The actor without a previous one starts the scenario; only one is allowed
        if (getFirst() != null) {
          throw new IllegalStateException("More than one first actors (with null prev)");
        } else {
          setFirst(actor);
        }
      }
    }
  }

  public int compareTo(IScenary scenary) {
    // Both ids are unboxed and compared numerically, so equal ids give 0.
    return Long.compare(getId(), scenary.getId());
  }

  public IActor get(Long actorId) {
    // String.valueOf turns 12L into "12", the same key save uses. A null id becomes "null".
    return get(String.valueOf(actorId));
  }

  public Scenary(Scenary scenary) {
    // The copy gets its own map but holds the same actor objects. first and last are then taken
    // over directly, and the unit type ids go into a new TreeSet.
    this(scenary.getId(), scenary.actors.values(), scenary.description);

    setFirst(scenary.first);
    setLast(scenary.last);

    setTargetUnitTypeIds(new TreeSet<Long>(scenary.targetUnitTypeIds));
  }

  public static class ScenaryPresentation {

    private String description;

    private Long scenaryId;

    /**
     * Package-private, so only code in this package, such as getPresentation, builds it.
     */
    ScenaryPresentation(Long scenaryId, String description) {
      this.scenaryId = scenaryId;
      this.description = description;
    }

    public String getDescription() {
      return description;
    }

    public Long getScenaryId() {
      return scenaryId;
    }
  }
}
