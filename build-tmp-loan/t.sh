#!/bin/bash
cd /work/main && mvn -q -B -o test -Dbuild.dir=/work/main/target-loan -Dtest="$1" -Dsurefire.failIfNoSpecifiedTests=false -Dtest.exclude="${EXCL:-none}" > /tmp/loan-test.log 2>&1
grep -E "ERROR.*java|error:" /tmp/loan-test.log | head -20
for f in target-loan/surefire-reports/*.txt; do grep -q "$(echo $1 | tr ',' '\n' | head -1 | sed 's/\*//g')" <<< "$f" || true; done
grep -hE "Tests run|<<<|Exception|expected|at com.dortero" target-loan/surefire-reports/*.txt | grep -v "^\s*at org\|junit" | head -40
