/*
 * Contract for a scenario: actor lookup by id, first and last actor, storing actors, and which
 * unit type ids it accepts.
 */
package ru.altetro.ref.service.scenary.scenary;

import java.util.TreeSet;

import ru.altetro.ref.service.scenary.actor.IActor;

public interface IScenary {

  IActor get(Long actorId);

  IActor get(String actorId);

  IActor getFirst();

  Long getId();

  IActor getLast();

  Scenary.ScenaryPresentation getPresentation();

  boolean isExists(String actorId);

  boolean isUnitTypeSupported(Long unitTypeId);

  void save(IActor actor);

  void setTargetUnitTypeIds(TreeSet<Long> targetUnitTypeIds);
}
